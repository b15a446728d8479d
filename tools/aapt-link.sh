#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR (all scopes, transitive) to
# target/aar-files/<scope>/<groupId>.<artifactId>-<version>.aar. It
#  1. unpacks each AAR to target/aar/<scope>/<name>/ and extracts its classes.jar and
#     libs/*.jar into target/classes (test-scope AARs: target/test-classes), which are
#     on javac's, surefire's and exec:java's class paths;
#  2. patches the AARs' res/ for aapt v1 (see below);
#  3. links src/main/res + every non-test AAR's res/ with Debian's aapt (v1) against
#     the API 29 framework-res.apk: R.java (final ids) for the app package, for every
#     library package with resources and for the extra app-level packages (same ids),
#     into target/generated-sources/aapt; and the resource apk target/resources.ap_
#     (binary AndroidManifest.xml + resources.arsc + res/);
#  4. writes target/test-classes/com/android/tools/test_config.properties, which
#     tells Robolectric (binary resources mode) where the apk and manifest are.
# Usage: aapt-link.sh <basedir> <app package> [extra app packages, colon-separated]
set -euo pipefail
shopt -s nullglob

BASEDIR=$(cd "${1:?usage: aapt-link.sh <basedir> <app package> [extra packages]}" && pwd)
APP_PACKAGE=${2:?app package}
EXTRA_APP_PACKAGES=${3:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

T=$BASEDIR/target
AAR_FILES=$T/aar-files
AAR_DIR=$T/aar
GEN=$T/generated-sources/aapt
CLASSES=$T/classes
TEST_CLASSES=$T/test-classes
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
APK=$T/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "$MANIFEST missing" >&2; exit 1; }

mkdir -p "$CLASSES" "$TEST_CLASSES" "$AAR_DIR"

unzip_to() {  # unzip_to <zip> <dir>
  if command -v unzip >/dev/null; then
    unzip -o -q "$1" -d "$2"
  else
    mkdir -p "$2" && (cd "$2" && jar xf "$1")   # JDK fallback
  fi
}

pkg_of() {    # the package attribute of an unpacked AAR's AndroidManifest.xml
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1
}

# ---- 1 + 2. unpack, extract classes, patch res ------------------------------------
# Done once per set of AARs: when the set changes (a version changed, one was added or
# removed), the unpacked AARs and the extracted classes are thrown away first, so that
# no class or resource of an old version stays behind.
aar_list=$(cd "$AAR_FILES" 2>/dev/null && ls -d -- */*.aar 2>/dev/null | sort || true)
if [ "$aar_list" != "$(cat "$AAR_DIR/.aar-list" 2>/dev/null)" ] \
   || [ ! -f "$CLASSES/.aar-classes" ] || [ ! -f "$TEST_CLASSES/.aar-classes" ]; then
  rm -rf "$AAR_DIR" "$CLASSES" "$TEST_CLASSES"
  mkdir -p "$AAR_DIR" "$CLASSES" "$TEST_CLASSES"
fi
for aar in "$AAR_FILES"/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$scope/$name
  dest=$CLASSES
  [ "$scope" = test ] && dest=$TEST_CLASSES
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip_to "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip_to "$jar" "$dest"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects three things that aapt2 (which built these AARs) accepts:
    #  - <id name="x"/> in values ("Found tag id where item is expected"):
    #    write <item type="id" name="x"/>
    #  - <attr name="android:x" format="y"/> inside a declare-styleable
    #    ("Attribute "android:x" has already been defined"): drop the format
    #  - android:lStar (API 31) in androidx.core's values: a plain attr under another name,
    #    so that core's R.styleable keeps its field
    #  - @id/x used before the @+id/x that defines it, in layouts etc.
    #    ("No resource found that matches the given name"): write @+id/x
    find "$dir/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    find "$dir/res" -type f -name '*.xml' -not -path '*/values*/*' -print0 \
      | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
  fi
  touch "$dir/.done"
done
touch "$CLASSES/.aar-classes" "$TEST_CLASSES/.aar-classes"
printf '%s\n' "$aar_list" > "$AAR_DIR/.aar-list"

# ---- 3. link the resources -----------------------------------------------------
res_args=()
[ -d "$RES" ] && res_args+=(-S "$RES")   # app res first: the leftmost -S wins
packages=()
if [ -n "$EXTRA_APP_PACKAGES" ]; then
  IFS=: read -r -a extra_app <<< "$EXTRA_APP_PACKAGES"
  packages+=("${extra_app[@]}")
fi
for dir in "$AAR_DIR"/*/*/; do
  dir=${dir%/}
  [ "$(basename "$(dirname "$dir")")" = test ] && continue   # not the app's resources
  pkg=$(pkg_of "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    [ -n "$pkg" ] && packages+=("$pkg")
  elif [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then
    packages+=("$pkg")    # no res of its own, but code that uses R
  fi
done
extra=$(printf '%s\n' ${packages[@]+"${packages[@]}"} | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: - || true)

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  ${res_args[@]+"${res_args[@]}"} \
  ${asset_args[@]+"${asset_args[@]}"} \
  ${extra_args[@]+"${extra_args[@]}"} \
  -J "$GEN" \
  -F "$APK"

# ---- 4. tell Robolectric where the binary resources are ---------------------------
# Robolectric 4.18.1 reads these three keys (DefaultManifestFactory).
cfg=$TEST_CLASSES/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  echo "android_custom_package=$APP_PACKAGE"
} > "$cfg"
echo "aapt-link: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE${extra:+:$extra} -> $APK"
