// Stand-in for the PatternLocker library (not served): the cell look of PatternLockerView.
package com.github.ihsg.patternlocker;

public class DefaultLockerNormalCellView {
    private final DefaultStyleDecorator styleDecorator;

    public DefaultLockerNormalCellView(DefaultStyleDecorator styleDecorator) {
        this.styleDecorator = styleDecorator;
    }

    public DefaultStyleDecorator getStyleDecorator() {
        return styleDecorator;
    }
}
