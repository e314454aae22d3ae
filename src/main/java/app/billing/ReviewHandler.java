package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.emoji2.text.s_2;

import app.listeners.ListenerQueue;
import v5.TrackEntry;
import app.review.PlayReviewInfo;
import app.review.ReviewResultReceiver;
import app.shuffle.TrackInjector;
import state.AppState;
import app.tasks.CompletionListener;
import app.tasks.TaskResultHolder;

import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.m0_2;
import io.realm.n0;
import io.realm.t;
import io.realm.u_2;

import java.util.Locale;

public final class ReviewHandler implements CompletionListener, t {
    public final Object delegate;
    public final Object argument;

    public ReviewHandler(Object delegate, Object argument) {
        this.delegate = delegate;
        this.argument = argument;
    }

    @Override
    public final void onReviewInfoReady(s_2 task) {
        k3_2 manager = (k3_2) this.delegate;
        Activity activity = (Activity) this.argument;
        if (!task.f()) {
            System.err.println(task.c().getMessage());
        } else {
            final PlayReviewInfo reviewInfo = (PlayReviewInfo) ((ReviewInfo) task.d());
            if (reviewInfo.isNoOp) {
                s_2 completedTask = new s_2();
                synchronized (completedTask.b) {
                    if (completedTask.a) {
                        throw new IllegalStateException("Task is already complete");
                    }
                    completedTask.a = true;
                    completedTask.d = null;
                }

                ((ListenerQueue) completedTask.c_2).flush(completedTask);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent);
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskResultHolder resultHolder = new TaskResultHolder();
                intent.putExtra("result_receiver", new ReviewResultReceiver((Handler) manager.q_3, resultHolder));
                activity.startActivity(intent);
            }

            AppState.editor.putBoolean("ALREADY_REVIEWED", true);
            AppState.editor.apply();
        }
    }

    @Override
    public final void d(u_2 realm) {
        TrackInjector injector = (TrackInjector) this.delegate;
        String injectCollection = (String) this.argument;
        injector.getClass();
        RealmQuery query = realm.C(TrackEntry.class);
        query.e("collectionID", injectCollection);
        io.realm.d_2 queryRealm = query.a;
        queryRealm.s();
        query.c(Boolean.TRUE);
        queryRealm.s();
        queryRealm.r();
        n0 realmResults = query.b(query.b, true);
        String fieldName = "played";

        if (Util.c(fieldName)) {
            throw new IllegalArgumentException("Non-empty 'fieldname' required.");
        } else {
            io.realm.d_2 resultsRealm = realmResults.o;
            resultsRealm.s();
            if (!resultsRealm.s.isInTransaction()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            } else {
                OsResults results = realmResults.p;
                if (resultsRealm instanceof u_2) {
                    String className = results.q.c();
                    fieldName = (String) resultsRealm.w().c(className).c.get(fieldName);
                    if (fieldName == null) {
                        throw new IllegalArgumentException(String.format("Field '%s' does not exists.", "played"));
                    }
                }

                RealmFieldType type = RealmFieldType.BOOLEAN;
                String clazz = results.q.c();
                m0_2 schema = resultsRealm.w().a(clazz);
                Table table = schema.b;
                long columnIndex = table.e(fieldName);
                if (columnIndex == -1L) {
                    throw new IllegalArgumentException(String.format(Locale.US,
                            "Field name '%s' does not exist on schema for '%s'", fieldName, schema.b.c()));
                } else {
                    RealmFieldType actualType = table.g(columnIndex);
                    if (actualType != type) {
                        throw new IllegalArgumentException(String.format("The field '%s.%s' is not of the expected type. Actual: %s, Expected: %s", clazz, fieldName, actualType, type));
                    } else {
                        results.e(fieldName);
                    }
                }
            }
        }
    }
}
