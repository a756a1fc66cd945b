// Stand-in for the Fragmentation library's SupportFragment (not served by any registry):
// reports onSupportVisible / onSupportInvisible as the fragment is resumed, paused, shown or hidden.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {

    private boolean supportVisible;

    /** The fragment became visible to the user (resumed and not hidden). */
    public void onSupportVisible() {
    }

    /** The fragment stopped being visible (paused or hidden). */
    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatch(!hidden);
    }

    private void dispatch(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) onSupportVisible();
        else onSupportInvisible();
    }
}
