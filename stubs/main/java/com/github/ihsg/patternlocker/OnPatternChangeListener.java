// Stand-in for the PatternLocker library's listener (not served by any registry).
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {

    /** The finger hit its first cell. */
    void onStart(PatternLockerView view);

    /** A new cell was hit; the list holds all hit indexes (row * 3 + col) so far. */
    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    /** The finger lifted after hitting at least one cell. */
    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    /** The pattern was cleared, shortly after onComplete. */
    void onClear(PatternLockerView view);
}
