/*
 * Runs only the base activity setup; it sets no layout or content.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;

public class OutLineDetailActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
