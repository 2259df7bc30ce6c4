/*
 * Presents a vertical list of video option entries taken from the launching intent and returns the
 * chosen entry's key as the result. When the intent sets the disclaimer flag, a choice is first
 * checked against NetworkMonitor. With no connection, a dismiss-only dialog appears and the
 * activity stays open. On a connection that is not Wi-Fi, the user must confirm before the key is
 * returned. On Wi-Fi, the key is returned at once. Without the flag, any choice returns directly,
 * and the close button cancels with RESULT_CANCELED.
 */
package com.galmenia.cloudacademyapp.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.NetworkMonitor;
import app.dialogs.DialogHelper;
import app.ui.adapters.OptionsAdapter;
import app.util.VideoOptionsEntry;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.base.BaseActivity;

import java.util.List;

import kotlin.Pair;

public class VideoOptionsActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton closeButton;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Set in onCreate from the intent and read only when the user picks an option, so the network
     * check applies only to callers that ask for it.
     */
    private boolean hasDisclaimer = false;

    /**
     * Connectivity is tested before Wi-Fi, so the no-network dialog takes priority and the
     * mobile-data prompt appears only while some non-Wi-Fi connection is up.
     */
    private void checkNetwork(VideoOptionsEntry option) {
        NetworkMonitor monitor = NetworkMonitor.INSTANCE;
        if (!monitor.getConnected()) {
            showNoNetworkDialog();
        } else if (!monitor.getWifi()) {
            showMobileDataDialog(option);
        } else {
            finishWithOption(option);
        }
    }

    private void finishWithOption(VideoOptionsEntry option) {
        Intent intent = new Intent();
        // The caller receives only the option's key, under the "extra-result" extra.
        intent.putExtra("extra-result", option.getKey());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * OK handler of the mobile-data dialog; the dialog and button index are ignored, and the
     * stored option is returned as if the network check had passed.
     */
    private void onMobileDataConfirmed(VideoOptionsEntry option, DialogInterface dialogInterface, int i) {
        finishWithOption(option);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void dismissNoNetworkDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onOptionSelected(VideoOptionsEntry option, List<VideoOptionsEntry> options) {

        // Without the disclaimer flag, the network state is never consulted.
        if (hasDisclaimer) {
            checkNetwork(option);
        } else {
            finishWithOption(option);
        }


    }

    /**
     * OK returns the option and closes the activity; Cancel only dismisses the dialog, so the user
     * stays on the list and can pick again.
     */
    private void showMobileDataDialog(VideoOptionsEntry entry) {
        DialogHelper.Companion.getInstance().createDialog(this,
                getString(R.string.mobile_data_dialog_title),
                getString(R.string.mobile_data_dialog_msg),
                null,
                new Pair<>(getString(android.R.string.ok), (DialogInterface.OnClickListener) (d, i) -> onMobileDataConfirmed(entry, d, i)),
                new Pair<>(getString(android.R.string.cancel), (DialogInterface.OnClickListener) VideoOptionsActivity::dismissDialog),
                false).show();
    }

    /**
     * Offers just an OK button that closes the dialog; the activity stays open and no result is
     * set.
     */
    private void showNoNetworkDialog() {
        DialogHelper.Companion.getInstance().createDialog(this,
                getString(R.string.dialog_not_available_network),
                getString(R.string.course_dialog_no_internet),
                null,
                new Pair<>(getString(android.R.string.ok), (DialogInterface.OnClickListener) VideoOptionsActivity::dismissNoNetworkDialog),
                null,
                true).show();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        OptionsAdapter adapter = new OptionsAdapter(this::onOptionSelected);
        recyclerView.setAdapter(adapter);
        titleView.setText(getIntent().getStringExtra("extra-options-title"));
        // The adapter gets its entries from the "extra-options-list" parcelable list, and the
        // title comes from the same intent.
        adapter.setOptions(getIntent().getParcelableArrayListExtra("extra-options-list"));

    }

    public void onClick(View view) {
        if (view.getId() == R.id.video_options_close) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cavideo_options);
        closeButton = findViewById(R.id.video_options_close);
        recyclerView = findViewById(R.id.video_options_recycler);
        recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        titleView = findViewById(R.id.video_options_title);


        setupList();
        // Evaluates to false when the intent is null or the extra is absent; the value is in place
        // before any user tap can reach onOptionSelected.
        hasDisclaimer = (getIntent() != null && getIntent().getBooleanExtra("extra-options-extra-disclaimer", false));
        closeButton.setOnClickListener(this);
    }
}
