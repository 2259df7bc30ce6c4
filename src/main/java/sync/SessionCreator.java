/*
 * Obtains quiz sessions from the network, either created with a mode, created plainly or fetched
 * by id, and stores each in Realm before handing it to the SessionListener. All three follow one
 * path: check the context, subscribe to the NetworkService call and, on success, finalize the
 * session through SessionWrapper inside a Realm transaction. The session is then copied or
 * updated, the transaction committed, the instance closed and the listener notified. On failure,
 * the response message is wrapped in a Throwable and passed to onSessionError. The context is only
 * checked for null here.
 */
package sync;

import android.content.Context;

import com.galmenia.cloudacademyapp.models.Session;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.NetworkService;
import com.galmenia.cloudacademyapp.networking.request.object.SessionCreationRequest;
import com.galmenia.cloudacademyapp.networking.response.BaseResponse;
import com.galmenia.cloudacademyapp.networking.response.NetworkObserver;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import io.realm.Realm;

import app.question.SessionWrapper;

import app.quiz.SessionType;

import app.quiz.SessionListener;

public class SessionCreator {

    /**
     * May be null, in which case results and errors are dropped silently.
     */
    private SessionListener listener;
    private Context context;

    public SessionCreator(SessionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    private void dispatchError(Throwable throwable) {
        if (this.listener != null) {
            this.listener.onSessionError(throwable);
        }
    }

    public void createSessionAndSave(SessionType sessionType, final SessionCreationRequest request) {
        // Without a context nothing is requested and the listener is never called.
        if (context == null) {
            return;
        }

        NetworkService.Companion.getInstance().createSessionWithMode(sessionType.getId(), request, false)
                .subscribe(new NetworkObserver<Session>() {
                    @Override
                    public void onSuccess(Session data) {
                        Realm realm = DataHelper.getInstance().getDefaultInstance();
                        // The setters and finalizeSession run inside the open transaction, so the
                        // stored copy includes the user id and quiz config id.
                        realm.beginTransaction();

                        data.setUserID(PreferencesHelper.INSTANCE.getUserId());
                        // The request's quiz_config is stored in its string form.
                        data.setQuizConfigID(String.valueOf(request.quiz_config));

                        SessionWrapper sessionWrapper = new SessionWrapper(data);

                        Session session = sessionWrapper.finalizeSession(request.getCertification_id());
                        // copyToRealmOrUpdate overwrites a stored session with the same primary
                        // key instead of adding a duplicate.
                        realm.copyToRealmOrUpdate(session);
                        realm.commitTransaction();

                        // The Realm instance is closed before the listener is told, so the
                        // listener does not hold this instance open.
                        DataHelper.getInstance().closeInstance(realm);
                        notifySuccess(session);
                    }

                    @Override
                    public void onError(BaseResponse error) {
                        dispatchError(new Throwable(error.msg));
                    }
                });
    }

    /**
     * Unlike createSessionAndSave, this sets neither the user id nor the quiz config id before
     * saving.
     */
    public void createSession(SessionType sessionType, final SessionCreationRequest request) {
        if (context == null) {
            return;
        }

        NetworkService.Companion.getInstance().createSession(sessionType.getId(), request)
                .subscribe(new NetworkObserver<Session>() {
                    @Override
                    public void onSuccess(Session data) {

                        Realm realm = DataHelper.getInstance().getDefaultInstance();
                        realm.beginTransaction();

                        SessionWrapper sessionWrapper = new SessionWrapper(data);
                        Session session = sessionWrapper.finalizeSession(request.getCertification_id());
                        realm.copyToRealmOrUpdate(session);
                        realm.commitTransaction();

                        DataHelper.getInstance().closeInstance(realm);
                        notifySuccess(session);
                    }

                    @Override
                    public void onError(BaseResponse error) {
                        dispatchError(new Throwable(error.msg));
                    }
                });
    }

    /**
     * Public, so other code can deliver a session through the same null-checked listener path.
     */
    public void notifySuccess(Session session) {
        if (listener != null) {
            listener.onSessionReady(session);
        }
    }

    public void fetchSession(int id, int configId) {
        if (context == null) {
            return;
        }

        // The numeric ids are sent as strings.
        NetworkService.Companion.getInstance().fetchSession(String.valueOf(id), String.valueOf(configId))
                .subscribe(new NetworkObserver<Session>() {
                    @Override
                    public void onSuccess(Session data) {
                        Realm realm = DataHelper.getInstance().getDefaultInstance();
                        realm.beginTransaction();

                        SessionWrapper sessionWrapper = new SessionWrapper(data);
                        // A fetched session has no certification id to pass, so null is given.
                        Session session = sessionWrapper.finalizeSession(null);
                        realm.copyToRealmOrUpdate(session);
                        realm.commitTransaction();

                        DataHelper.getInstance().closeInstance(realm);
                        notifySuccess(session);
                    }

                    @Override
                    public void onError(BaseResponse error) {
                        dispatchError(new Throwable(error.msg));
                    }
                });
    }


}
