/*
 * Serves two unrelated callbacks, and what its two Object fields hold depends on which callback is
 * used. As a CompletionListener, delegate must be a ReviewManager and argument an Activity. When
 * the review-info task succeeds, it either launches the in-app review flow or, for a no-op review,
 * completes a fresh task at once; in both cases it marks the app as reviewed in AppState's
 * preferences. As a Realm.Transaction, argument must be a collection ID String, and execute sets
 * played to false on every TrackEntry of that collection that has it set.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.tasks.Task;

import v5.TrackEntry;
import app.review.PlayReviewInfo;
import app.review.ReviewResultReceiver;
import state.AppState;
import app.tasks.CompletionListener;
import app.tasks.TaskResultHolder;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewManager;

import io.realm.BaseRealm;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.Util;

import java.util.Locale;

public final class ReviewHandler implements CompletionListener, Realm.Transaction {
    public final Object delegate;
    public final Object argument;

    public ReviewHandler(Object delegate, Object argument) {
        this.delegate = delegate;
        this.argument = argument;
    }

    @Override
    public final void onReviewInfoReady(Task task) {
        ReviewManager manager = (ReviewManager) this.delegate;
        Activity activity = (Activity) this.argument;
        // On failure only the exception message is printed and ALREADY_REVIEWED stays unset, so a
        // later attempt is still possible.
        if (!task.isSuccessful()) {
            System.err.println(task.getException().getMessage());
        } else {
            final PlayReviewInfo reviewInfo = (PlayReviewInfo) task.getResult();
            if (reviewInfo.isNoOp) {
                // A no-op review info has nothing to show. A new Task is therefore completed with
                // a null result under its lock and its listeners are flushed; the completed check
                // throws if the task had already finished.
                Task completedTask = new Task();
                synchronized (completedTask.lock) {
                    if (completedTask.completed) {
                        throw new IllegalStateException("Task is already complete");
                    }
                    completedTask.completed = true;
                    completedTask.result = null;
                }

                completedTask.listeners.flush(completedTask);
            } else {
                // The wrapper activity receives the confirmation intent, the decor view's current
                // system UI visibility flags, and a ResultReceiver bound to the manager's handler.
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent);
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskResultHolder resultHolder = new TaskResultHolder();
                intent.putExtra("result_receiver", new ReviewResultReceiver(manager.handler, resultHolder));
                activity.startActivity(intent);
            }

            // Set after either branch, without waiting for the review flow to finish.
            AppState.editor.putBoolean("ALREADY_REVIEWED", true);
            AppState.editor.apply();
        }
    }

    @Override
    public final void execute(Realm realm) {
        String injectCollection = (String) this.argument;
        // Selects the entries of the given collection whose played flag is true, with realm
        // validity checks between the building steps.
        RealmQuery query = realm.where(TrackEntry.class);
        query.equalTo("collectionID", injectCollection);
        BaseRealm queryRealm = query.realm;
        queryRealm.checkIfValid();
        query.equalTo("played", Boolean.TRUE);
        queryRealm.checkIfValid();
        queryRealm.checkAllowQueriesOnUiThread();
        RealmResults realmResults = query.createRealmResults(query.query, true);
        String fieldName = "played";

        if (Util.isEmptyString(fieldName)) {
            throw new IllegalArgumentException("Non-empty 'fieldname' required.");
        } else {
            BaseRealm resultsRealm = realmResults.baseRealm;
            resultsRealm.checkIfValid();
            // The bulk write must run inside a write transaction, which Realm.executeTransaction
            // supplies when it calls execute.
            if (!resultsRealm.sharedRealm.isInTransaction()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            } else {
                OsResults results = realmResults.osResults;
                if (resultsRealm instanceof Realm) {
                    String className = results.table.getClassName();
                    // Maps the public field name to its internal column name through the class
                    // schema; an unknown field throws.
                    fieldName = resultsRealm.getSchema().getSchemaForClass(className).internalFieldNames.get(fieldName);
                    if (fieldName == null) {
                        throw new IllegalArgumentException(String.format("Field '%s' does not exists.", "played"));
                    }
                }

                RealmFieldType type = RealmFieldType.BOOLEAN;
                String clazz = results.table.getClassName();
                RealmObjectSchema schema = resultsRealm.getSchema().get(clazz);
                Table table = schema.table;
                // A column key of -1 means the column is absent. A column of any type other than
                // BOOLEAN is also rejected before the bulk write.
                long columnIndex = table.getColumnKey(fieldName);
                if (columnIndex == -1L) {
                    throw new IllegalArgumentException(String.format(Locale.US,
                            "Field name '%s' does not exist on schema for '%s'", fieldName, schema.table.getClassName()));
                } else {
                    RealmFieldType actualType = table.getColumnType(columnIndex);
                    if (actualType != type) {
                        throw new IllegalArgumentException(String.format("The field '%s.%s' is not of the expected type. Actual: %s, Expected: %s", clazz, fieldName, actualType, type));
                    } else {
                        // Writes false to played on every row of the results in a single call.
                        results.setBoolean(fieldName, false);
                    }
                }
            }
        }
    }
}
