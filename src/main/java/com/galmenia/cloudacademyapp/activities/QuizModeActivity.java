/*
 * This screen lets the user pick study or test mode and a difficulty for one quiz, and keep a copy
 * of that quiz for offline use. It acts as the view for QuizModeUIViewModel. Click handlers pass
 * each choice to the presenter, and the presenter calls back through the QuizModeView methods to
 * change card selection, flip the mode panel, start the quiz or show a login/subscription dialog.
 * Download state is kept in downloadTag and downloadLookup. updateDownloadMenu looks up any stored
 * downloadable, onDownloadLoaded records its tag and picks the icon, and the menu action either
 * deletes by that tag or syncs a new downloadable and queues a WorkManager job. onCreate attaches
 * the presenter and gives it its ids before asking it to load.
 */
package com.galmenia.cloudacademyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.content.actions.AccessDenialReason;
import app.content.actions.ContentItemClickHandler;
import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsSource;
import billing.PaywallIntentFactory;
import app.config.NetworkMonitor;
import app.dialogs.DialogHelper;
import app.download.DownloadManager;
import com.galmenia.cloudacademyapp.logging.Logger;
import app.landing.QuizModeUIViewModel;
import app.quiz.DifficultyLevel;
import app.quiz.QuizModeView;
import app.quiz.SessionType;
import app.push.SynchScheduler;
import app.util.ActivityThemeHelper;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable;
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.QuizDownloadable;
import com.galmenia.cloudacademyapp.models.StripeType;
import com.galmenia.cloudacademyapp.networking.NetworkService;
import com.galmenia.cloudacademyapp.networking.response.v3.Entity;
import com.galmenia.cloudacademyapp.synchronizer.workers.QuizDownloadWorker;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;

public class QuizModeActivity extends ThemedActivity implements QuizModeView {

    /**
     * Keys shared by createIntent, which writes the extras, and onCreate, which reads them back.
     */
    private static final String EXTRA_RECOMMENDED_ID = "extra-recommended-id";
    private static final String EXTRA_RECOMMENDED_TITLE = "extra-recommended-title";
    private static final String EXTRA_RECOMMENDED_IS_FREE_TO_TRY = "extra-recommended-is-free";

    /**
     * Created and attached in onCreate and detached in onDestroy. Every click handler and view
     * callback goes through it.
     */
    private QuizModeUIViewModel presenter;

    private ViewFlipper modeFlipper;
    private CardView testCard;
    private CardView studyFirstCard;
    private TextView studyDescText;
    private TextView testDescText;
    private CardView studySecondCard;
    private TextView testBeginnerText;
    private LinearLayout beginnerLayout;
    private TextView testIntermediateText;
    private LinearLayout intermediateLayout;
    private TextView testAdvancedText;
    private LinearLayout advancedLayout;
    private Button startButton;
    /**
     * The entity id from the intent. It is also the id part of the downloadable lookup key, and a
     * tag on the download work request.
     */
    private String recommendedId;
    /**
     * Tag of the stored downloadable, or null when none is stored or no lookup has finished yet.
     * toggleDownload deletes when this is set and starts a download when it is null.
     */
    private String downloadTag;
    /**
     * Stored by onCreateOptionsMenu so that updateDownloadMenu can find the download item on later
     * refreshes.
     */
    private Menu optionsMenu;
    /**
     * The pending download lookup. It is disposed before each new lookup and in onDestroy, so only
     * the latest result updates the menu.
     */
    private Disposable downloadLookup;

    /**
     * sessionId becomes the entity id and sessionName the toolbar title. The free-to-try flag is
     * written under its own key.
     */
    public static Intent createIntent(Context context, String sessionId, String sessionName, boolean isFreeToTry) {
        Intent i = new Intent(context, QuizModeActivity.class);
        i.putExtra(EXTRA_RECOMMENDED_ID, sessionId);
        i.putExtra(EXTRA_RECOMMENDED_TITLE, sessionName);
        i.putExtra(EXTRA_RECOMMENDED_IS_FREE_TO_TRY, isFreeToTry);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!isTablet()) {
            // for tablets, the screen orientation is unspecified
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_mode);

        final Toolbar toolbar = findViewById(R.id.activity_quizmode_toolbar);
        setSupportActionBar(toolbar);

        // The same title extra is passed again to presenter.setSessionId further down.
        setTitle(getIntent().getStringExtra(EXTRA_RECOMMENDED_TITLE));
        // Colours the app bar and toolbar with the quiz colour and enables the home-as-up arrow.
        // Its darker status bar is replaced on the next line.
        styleNavigationBarWithColor(R.id.activity_quizmode_appbar,
                R.id.activity_quizmode_toolbar, ContextCompat.getColor(this, R.color.colorQuiz), true);

        // override the darker status bar color set by styleNavigationBarWithColor
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorQuiz));

        ActivityThemeHelper.INSTANCE.apply(this);


        modeFlipper = findViewById(R.id.quiz_mode_flipper);

        testCard = findViewById(R.id.quiz_mode_switcher_test);
        studyFirstCard = findViewById(R.id.quiz_mode_switcher_study_first);
        studyDescText = findViewById(R.id.quiz_mode_switcher_study_desc);
        testDescText = findViewById(R.id.quiz_mode_switcher_test_desc);
        studySecondCard = findViewById(R.id.quiz_mode_switcher_study_second);
        testBeginnerText = findViewById(R.id.quiz_mode_switcher_test_beginner);
        beginnerLayout = findViewById(R.id.quiz_mode_switcher_test_beginner_layout);
        testIntermediateText = findViewById(R.id.quiz_mode_switcher_test_intermediate);
        intermediateLayout = findViewById(R.id.quiz_mode_switcher_test_intermediate_layout);
        testAdvancedText = findViewById(R.id.quiz_mode_switcher_test_advanced);
        advancedLayout = findViewById(R.id.quiz_mode_switcher_test_advanced_layout);
        startButton = findViewById(R.id.quiz_mode_switcher_start);
        // The start button is hidden from the outset.
        startButton.setVisibility(View.GONE);

        // The same pair of animations runs for both showNext and showPrevious in
        // setModeSelected, so moving back slides the same way as moving forward.
        modeFlipper.setInAnimation(this, R.anim.slide_in_right);
        modeFlipper.setOutAnimation(this, R.anim.slide_out_left);

        // Get extras passed in
        recommendedId = getIntent().getStringExtra(EXTRA_RECOMMENDED_ID);

        // Create the presenter
        presenter = new QuizModeUIViewModel();
        // The view is attached first, then the entity id and the session value (the title extra)
        // are set, and only then are the quiz load and the download check asked for.
        presenter.attachView(this);
        presenter.setEntityId(recommendedId);
        String courseTitle = getIntent().getStringExtra(EXTRA_RECOMMENDED_TITLE);
        presenter.setSessionId(courseTitle);
        // Load
        presenter.loadQuiz();
        // Uses the same entity id as setEntityId, so any offline copy found matches the quiz being
        // loaded.
        presenter.checkDownloadState(recommendedId);

        // Check for off-line state and alter the layout if offline
        if (!NetworkMonitor.INSTANCE.getConnected()) {
            // Offline is checked only once, here. The test card and all three difficulty rows are
            // disabled and greyed, while study stays usable. Of these, only the intermediate row
            // can be turned back on, through showDownloadedQuiz.
            int grey = ContextCompat.getColor(this, R.color.neutral025);
            testCard.setEnabled(false);
            testCard.setCardBackgroundColor(grey);
            advancedLayout.setEnabled(false);
            advancedLayout.setBackgroundColor(grey);
            beginnerLayout.setEnabled(false);
            beginnerLayout.setBackgroundColor(grey);
            intermediateLayout.setEnabled(false);
            intermediateLayout.setBackgroundColor(grey);
        }

        // Listeners

        startButton.setOnClickListener(this::onStartClicked);

        // Each of these listeners only passes the choice on to the presenter. The presenter
        // answers through setTestVisible, setStudyVisible, showDifficulty or setModeSelected.
        testCard.setOnClickListener(this::onTestCardClicked);

        studyFirstCard.setOnClickListener(this::onStudyCardClicked);
        // Html.fromHtml renders markup in these string resources, for example bold spans, instead
        // of showing it as text.
        studyDescText.setText(Html.fromHtml(getString(R.string.quiz_mode_switcher_study_desc)));
        testDescText.setText(Html.fromHtml(getString(R.string.quiz_mode_switcher_test_desc)));

        beginnerLayout.setOnClickListener(this::onBeginnerClicked);

        intermediateLayout.setOnClickListener(this::onIntermediateClicked);

        advancedLayout.setOnClickListener(this::onAdvancedClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_quiz_mode, menu);
        // The menu is stored before updateDownloadMenu is called, because that method reads the
        // download item from optionsMenu.
        optionsMenu = menu;
        updateDownloadMenu();
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (presenter != null) {

            // Detaching the view stops the presenter from calling back into a destroyed activity.
            presenter.detachView(this);
        }
        if (downloadLookup != null) {
            // Disposing the lookup stops onDownloadLoaded from touching a menu item that belongs
            // to a destroyed activity.
            downloadLookup.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.quiz_menu_download:
                // The third argument is true when the presenter has no permission or the
                // permission denies access. When the factory returns an intent, the paywall opens
                // and no download is toggled.
                Intent downloadPaywall = PaywallIntentFactory.create(
                        this,
                        false,
                        !(presenter.getPermission() != null && presenter.getPermission().getCanAccess())
                );
                if (downloadPaywall != null) {
                    startActivity(downloadPaywall);
                    return true;
                }
                // The menu is refreshed at once so the icon follows the toggle. The delete path in
                // toggleDownload refreshes it as well.
                toggleDownload(this.recommendedId);
                updateDownloadMenu();
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTestVisible(Boolean isSelected) {

        // With true, both study cards become selected and the test card does not. With false, the
        // reverse happens.
        testCard.setSelected(!isSelected);
        studyFirstCard.setSelected(isSelected);
        studySecondCard.setSelected(isSelected);
    }

    @Override
    public void setStudyVisible(Boolean isSelected) {

        // With true, the test card becomes selected, both study cards become unselected, and the
        // presenter is asked to apply permission. With false, only the selection is swapped.
        testCard.setSelected(isSelected);
        studyFirstCard.setSelected(!isSelected);
        studySecondCard.setSelected(!isSelected);

        if (isSelected) {
            presenter.applyPermission();
        }
    }

    @Override
    public void setModeSelected(Boolean nextView, Boolean previousView) {

        // The flags are checked on their own. If both are true, the flipper moves forward and then
        // back, ending on the child it started from.
        if (nextView) {
            modeFlipper.showNext();
        }
        if (previousView) {
            modeFlipper.showPrevious();
        }
    }

    @Override
    public void showQuiz(String quizId, SessionType mode, String contextTitle, Integer difficulty) {
        // quizId must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. The activity finishes so that Back from the quiz skips this
        // screen.
        startActivity(QuizActivity.createQuizIntent(this, Integer.parseInt(quizId), difficulty, contextTitle, mode));
        finish();
    }

    @Override
    public void showDifficulty(DifficultyLevel difficultyLevel) {

        // For each level, only the matching row and its label are selected. NONE clears all three.
        switch (difficultyLevel) {
            case NONE:
                beginnerLayout.setSelected(false);
                testBeginnerText.setSelected(false);
                intermediateLayout.setSelected(false);
                testIntermediateText.setSelected(false);
                advancedLayout.setSelected(false);
                testAdvancedText.setSelected(false);
                break;
            case BEGINNER:
                beginnerLayout.setSelected(true);
                testBeginnerText.setSelected(true);
                intermediateLayout.setSelected(false);
                testIntermediateText.setSelected(false);
                advancedLayout.setSelected(false);
                testAdvancedText.setSelected(false);
                break;
            case INTERMEDIATE:
                beginnerLayout.setSelected(false);
                testBeginnerText.setSelected(false);
                intermediateLayout.setSelected(true);
                testIntermediateText.setSelected(true);
                advancedLayout.setSelected(false);
                testAdvancedText.setSelected(false);
                break;
            case ADVANCED:
                beginnerLayout.setSelected(false);
                testBeginnerText.setSelected(false);
                intermediateLayout.setSelected(false);
                testIntermediateText.setSelected(false);
                advancedLayout.setSelected(true);
                testAdvancedText.setSelected(true);
                break;
        }

        // apply permissions unless no difficulty is selected
        if (!difficultyLevel.equals(DifficultyLevel.NONE)) {
            presenter.applyPermission();
        }
    }

    @Override
    public void showActionRequired(String reason) {

        // The action string from the presenter is mapped to a denial reason, which the dialog
        // uses. The dialog's first callback opens the subscription paywall and the second opens
        // contact sales.
        AccessDenialReason mappedReason = AccessDenialReason.Companion.fromAction(reason);

        DialogHelper.Companion.getInstance().createLoginOrSubDialog(
                this,
                mappedReason,
                () -> openSubscriptionScreen(),
                () -> onSubscriptionDismissed()
        ).show();
    }

    @Override
    public void showDownloadedQuiz() {

        // Of the three rows that onCreate disables when offline, this re-enables only the
        // intermediate one.
        if (intermediateLayout != null) {
            intermediateLayout.setEnabled(true);
            intermediateLayout.setBackgroundColor(Color.WHITE);
        }
    }

    private void onStartClicked(View v) {
        // Tapping start asks the presenter to apply permission, the same call made after choosing
        // study or a non-NONE difficulty.
        presenter.applyPermission();
    }

    private void onTestCardClicked(View v) {
        presenter.switchToTest();
    }

    private void onStudyCardClicked(View v) {
        presenter.switchToStudy();
    }

    private void onBeginnerClicked(View v) {
        presenter.setDifficulty(DifficultyLevel.BEGINNER);
    }

    private void onIntermediateClicked(View v) {
        presenter.setDifficulty(DifficultyLevel.INTERMEDIATE);
    }

    private void onAdvancedClicked(View v) {
        presenter.setDifficulty(DifficultyLevel.ADVANCED);
    }

    // custom download button
    private void updateDownloadMenu() {

        // The item is looked up again on each call, so this must run only after
        // onCreateOptionsMenu has set optionsMenu.
        final MenuItem item = optionsMenu.findItem(R.id.quiz_menu_download);

        // When online, the menu reflects the stored state once the lookup finishes. When offline,
        // the download item is hidden.
        if (NetworkMonitor.INSTANCE.getConnected()) {
            NetworkService.Companion companion = NetworkService.Companion;
            if (downloadLookup != null) {
                downloadLookup.dispose();
            }
            // The lookup key is the QUIZ downloader component's simple class name, an underscore,
            // and the entity id.
            downloadLookup = companion.getInstance().findDownloadable(
                    String.format("%s_%s", StripeType.QUIZ.downloaderComponent.getSimpleName(), recommendedId),
                    false,
                    true
            )
                    .compose(companion.getInstance().applySchedulersOnBackground())
                    .subscribe(downloadable -> onDownloadLoaded(item, downloadable),
                            error -> onDownloadError(item, error));
        } else {
            item.setVisible(false);
        }
    }

    private void onDownloadLoaded(MenuItem item, GroupEntityDownloadable downloadable) throws Exception {

        // Only a valid downloadable is deleted by the next tap; INVALID (nothing stored) downloads.
        downloadTag = downloadable.isValid() ? downloadable.getTag() : null;
        // A stored quiz shows a delete icon and a missing one shows a download icon. Either way
        // the item becomes visible.
        item.setIcon(downloadable.isValid() ? R.drawable.ic_delete : R.drawable.ic_cloud_download);
        item.setVisible(true);
    }

    private static void onDownloadError(MenuItem item, Throwable error) throws Exception {

        // On failure the error is logged and the item is shown with whatever icon it had.
        // downloadTag keeps its previous value.
        Logger.error(error);
        item.setVisible(true);
    }

    public void toggleDownload(String quizId) {

        if (downloadTag != null) {
            // Deletes by the stored tag, then refreshes the menu so a new lookup can clear
            // downloadTag and switch the icon.
            DownloadManager.INSTANCE.deleteDownloadable(downloadTag, null);
            Toast.makeText(this, R.string.quiz_deleted_download, Toast.LENGTH_SHORT).show();
            updateDownloadMenu();
        } else {
            Entity quiz = presenter.getEntity();
            // When the presenter has no entity yet, the tap does nothing and no toast is shown.
            if (quiz != null) {
                QuizDownloadable downloadable = new QuizDownloadable(quiz);
                // The downloadable is synced first. Only in its callback is the background work
                // queued, using the synced object.
                DownloadManager.INSTANCE.syncDownloadable(downloadable, (syncedDownload) -> startDownload(quizId, syncedDownload));
                Toast.makeText(this, R.string.quiz_started_download, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Unit startDownload(String quizId, Downloadable downloadable){
        // Records the download for analytics, then builds a one-time job that needs a connection.
        // The job gets the quiz id as "quiz_id" and is tagged with the downloadable class name and
        // the entity id.
        AnalyticsHelper.trackDownload(this, recommendedId, AnalyticsSource.QUIZ_CONFIG);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(QuizDownloadWorker.class)
                .setConstraints(SynchScheduler.Companion.getInstance().connectedConstraints())
                .setInputData(new Data.Builder()
                        .putString("quiz_id", quizId)
                        .build())
                        .addTag(QuizDownloadable.class.getSimpleName())
                        .addTag(recommendedId)
                        .build();
        // Each quiz uses its own work name, the worker's simple name and the quiz id. With
        // ExistingWorkPolicy.REPLACE, a new request replaces one still pending or running under
        // that name.
        WorkManager.getInstance(this).enqueueUniqueWork(QuizDownloadWorker.class.getSimpleName() + "_" + quizId, ExistingWorkPolicy.REPLACE, request);
        // pruneWork clears WorkManager's records of finished work, so old completed download
        // entries do not pile up.
        WorkManager.getInstance(this).pruneWork();

        return null;
    }

    private Unit openSubscriptionScreen() {
        // Opens the paywall with both flags set, reached from the dialog's subscription action.
        startActivity(PaywallIntentFactory.create(this, true, true));
        return Unit.INSTANCE;
    }

    private Unit onSubscriptionDismissed() {
        // Runs when the login/subscription dialog is dismissed and opens the contact-sales path.
        ContentItemClickHandler.PaywallHelper.openContactSales(this);
        return Unit.INSTANCE;
    }
}
