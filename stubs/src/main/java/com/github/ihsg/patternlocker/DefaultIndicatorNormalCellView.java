// Stand-in for the PatternLocker library (not served): the cell look of PatternIndicatorView.
package com.github.ihsg.patternlocker;

public class DefaultIndicatorNormalCellView {
    private final DefaultStyleDecorator styleDecorator;

    public DefaultIndicatorNormalCellView(DefaultStyleDecorator styleDecorator) {
        this.styleDecorator = styleDecorator;
    }

    public DefaultStyleDecorator getStyleDecorator() {
        return styleDecorator;
    }
}
