// Stand-in for jp.wasabeef:richeditor-android's RichEditor: the served 2.0.0 has no insertHtml, and
// its editor script (which holds the HTML) never runs under Robolectric. This WebView keeps the
// HTML itself: inserts go at the end, every change (set, insert, format, undo, redo) is told to the
// text-change listener with the new HTML, and the page shown is reloaded from it.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private String mContents = "";
    private final List<String> mUndo = new ArrayList<>();
    private final List<String> mRedo = new ArrayList<>();
    private OnTextChangeListener mTextChangeListener;
    private String mPlaceholder = "";
    private int mFontSize = 16;
    private boolean mInputEnabled = true;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setHtml(String html) {
        change(html == null ? "" : html);
    }

    public String getHtml() {
        return mContents;
    }

    public void insertHtml(String html) {
        change(mContents + html);
    }

    public void insertImage(String url, String alt) {
        insertHtml("<img src=\"" + url + "\" alt=\"" + alt + "\" />");
    }

    public void insertVideo(String url, int width) {
        insertHtml("<video src=\"" + url + "\" width=\"" + width + "\" controls></video>");
    }

    public void insertAudio(String url) {
        insertHtml("<audio src=\"" + url + "\" controls></audio>");
    }

    public void undo() {
        if (!mUndo.isEmpty()) {
            mRedo.add(mContents);
            show(mUndo.remove(mUndo.size() - 1));
        }
    }

    public void redo() {
        if (!mRedo.isEmpty()) {
            mUndo.add(mContents);
            show(mRedo.remove(mRedo.size() - 1));
        }
    }

    private void change(String html) {
        mUndo.add(mContents);
        mRedo.clear();
        show(html);
    }

    private void show(String html) {
        mContents = html;
        render();
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    private void render() {
        String body = mContents.isEmpty() ? "<span style=\"color:#999\">" + mPlaceholder + "</span>" : mContents;
        loadDataWithBaseURL(null, "<html><body style=\"font-size:" + mFontSize + "px\" contenteditable=\""
                + mInputEnabled + "\">" + body + "</body></html>", "text/html", "UTF-8", null);
    }

    public void setEditorFontSize(int px) {
        mFontSize = px;
        render();
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder;
        render();
    }

    public void setInputEnabled(Boolean inputEnabled) {
        mInputEnabled = inputEnabled;
        render();
    }

    public void focusEditor() {
        requestFocus();
    }

    // Formatting acts on the selection; this stand-in has no caret or selection, so these leave
    // the HTML as it is. Text colour, font size and alignment format the whole text, as after a
    // select-all: it goes in a wrapper, and the wrappers of that kind inside it lose their value.
    public void setBold() {
    }

    public void setItalic() {
    }

    public void setHeading(int heading) {
    }

    public void setIndent() {
    }

    public void setOutdent() {
    }

    public void setTextColor(int color) {
        format("<font color=\"#[0-9A-F]{6}\">", "<font>", String.format("<font color=\"#%06X\">", 0xFFFFFF & color), "</font>");
    }

    public void setFontSize(int fontSize) {
        format("<font size=\"\\d+\">", "<font>", "<font size=\"" + fontSize + "\">", "</font>");
    }

    public void setAlignLeft() {
        align("left");
    }

    public void setAlignCenter() {
        align("center");
    }

    public void setAlignRight() {
        align("right");
    }

    private void align(String side) {
        format("<div style=\"text-align:\\w+\">", "<div>", "<div style=\"text-align:" + side + "\">", "</div>");
    }

    private void format(String earlier, String plain, String open, String close) {
        change(open + mContents.replaceAll(earlier, plain) + close);
    }

    public void setBullets() {
    }

    public void setBlockquote() {
    }
}
