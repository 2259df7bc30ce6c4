/*
 * Shows a horizontally scrolling list of lecture entities passed in the launching intent and
 * returns the one the user taps as the activity result. onCreate binds the views, sets the
 * immersive system UI flags, then calls setupViews, which builds the layout manager and adapter
 * and reads the title, selected index and entity list from intent extras before handing the list
 * to showEntities. A tap on an item reaches finishWithEntity through the adapter callback and
 * finishes with RESULT_OK, and the close button finishes with RESULT_CANCELED. showEntities uses
 * both layoutManager and adapter, so setupViews must create them before it calls showEntities.
 */
package com.galmenia.cloudacademyapp.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.LectureAdapter;
import app.util.AppExtensionsKt;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.base.BaseActivity;
import com.galmenia.cloudacademyapp.networking.response.v3.Entity;

import java.util.ArrayList;

import com.galmenia.cloudacademyapp.views.GridSpacingItemDecoration;
import com.galmenia.cloudacademyapp.logging.Logger;

public class VideoListOptionsActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton closeButton;
    private RecyclerView recyclerView;
    private TextView titleView;
    private LectureAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the lecture to mark as selected, read from the intent; it is both given to the
     * adapter and used to pick the scroll position.
     */
    private Integer selectedIndex;

    private void setupViews() {
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(AppExtensionsKt.dipToPx(getBaseContext(),20.0F)));
        recyclerView.setHasFixedSize(false);
        // The adapter's item-click callback is finishWithEntity, so any tap on a lecture ends this
        // activity.
        adapter = new LectureAdapter(this::finishWithEntity);
        recyclerView.setAdapter(adapter);
        titleView.setText(getIntent().getStringExtra("extra-options-title"));
        // Defaults to 0 when the launching intent has no selected-index extra.
        selectedIndex = getIntent().getIntExtra("extra-options-selected",0);
        showEntities(getIntent().getParcelableArrayListExtra("extra-options-smart-session-ids"));

    }

    /**
     * Returns two extras to the caller: the entity's external id as the course id and its compound
     * entity id as the lecture id.
     */
    private void finishWithEntity(Entity entity) {
        Intent intent = new Intent();
        Logger.d("onItemClick %s %s",entity.getExternalID(),entity.getCompoundId().getEntityId());
        intent.putExtra("extra-result-course-id",entity.getExternalID());
        intent.putExtra("extra-result-lecture-id",entity.getCompoundId().getEntityId());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showEntities(ArrayList<Entity> smartSessionEntities) {
        adapter.setLectures(smartSessionEntities,selectedIndex);
        // Scrolls to the item just before the selected one so that one earlier item stays in view;
        // for example, selectedIndex 3 scrolls to position 2.
        layoutManager.scrollToPosition(selectedIndex - 1);
    }

    public void onClick(View view) {

        // Only the close button is wired to this listener; leaving without a choice reports
        // RESULT_CANCELED and carries no extras.
        if (view.getId() == R.id.video_options_close) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cavideo_options_list);

        closeButton = findViewById(R.id.video_options_close);
        recyclerView = findViewById(R.id.video_options_recycler);
        recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        titleView = findViewById(R.id.video_options_title);

        setupViews();

        closeButton.setOnClickListener(this);
    }
}
