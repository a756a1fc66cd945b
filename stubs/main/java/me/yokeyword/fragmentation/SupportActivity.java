// Stand-in for the Fragmentation library's SupportActivity (not served by any registry):
// an AppCompatActivity whose back press goes through onBackPressedSupport().
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Default: leave the screen as a normal back press does. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
