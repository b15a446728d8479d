// Stand-in for the PatternLocker library (not served): what PatternLockerView reports while a pattern is drawn.
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitCellIds);

    void onComplete(PatternLockerView view, List<Integer> hitCellIds);

    void onClear(PatternLockerView view);
}
