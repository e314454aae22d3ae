/*
 * Translates a NotificationBuilder into a configured Notification.Builder in one pass inside the
 * constructor. Fields are copied from the holder's Notification and from its title, text and
 * intent. Features the holder does not carry get fixed defaults, and version checks add settings
 * for N, O, P and Q. The holder's actions and invisibleActions lists, and on P and later its
 * people list, must be empty: the first element found reaches throw null, a NullPointerException.
 */
package app.compat;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Api29Impl;

import app.collection.CompactSet;
import app.common.Casts;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationCompatBuilder {
    public final NotificationBuilder builder;
    public final Notification.Builder platformBuilder;
    public final Bundle extras;

    public NotificationCompatBuilder(final NotificationBuilder source) {
        this.extras = new Bundle();
        this.builder = source;
        // The channel id is passed only on O and later, where the platform constructor accepts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.platformBuilder = new Notification.Builder(source.context, source.channelId);
        } else {
            this.platformBuilder = new Notification.Builder(source.context);
        }

        Notification notification = source.notification;
        // Each flag bit becomes its own builder setting; for example, the FLAG_AUTO_CANCEL set by
        // Notifier turns into setAutoCancel(true).
        this.platformBuilder
                .setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(source.contentTitle)
                .setContentText(source.contentText)
                .setContentInfo(null)
                .setContentIntent(source.contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon((Bitmap) null).setNumber(0).setProgress(0, 0, false);
        // Sub-text, chronometer and priority take fixed defaults rather than values from the
        // holder.
        this.platformBuilder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

        Iterator actionIterator = source.actions.iterator();
        if (actionIterator.hasNext()) {
            Casts.verify(actionIterator.next());
            throw null;
        } else {
            if (source.extras != null) {
                // The holder's extras are copied into this builder's own bundle, which
                // NotificationBuilder.build uses below N.
                this.extras.putAll(source.extras);
            }

            this.platformBuilder.setShowWhen(source.showWhen);
            // Local-only, group and sort key take fixed defaults. The next statement likewise
            // fixes category, color, private visibility and public version, while taking sound
            // from the holder's Notification.
            this.platformBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
            this.platformBuilder.setCategory(null).setColor(Notification.COLOR_DEFAULT).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null).setSound(notification.sound, notification.audioAttributes);
            ArrayList people = source.people;
            ArrayList persons = source.personList;
            // Below P, people entries are converted and combined with personList through a
            // CompactSet sized for both, with converted entries added first. The merged collection
            // becomes the new person list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ArrayList converted;
                if (people == null) {
                    converted = null;
                } else {
                    converted = new ArrayList(people.size());
                    Iterator peopleIterator = people.iterator();
                    if (peopleIterator.hasNext()) {
                        Casts.verify(peopleIterator.next());
                        throw null;
                    }
                }

                if (converted != null) {
                    if (persons == null) {
                        persons = converted;
                    } else {
                        int convertedSize = converted.size();
                        int total = persons.size() + convertedSize;
                        CompactSet merged = new CompactSet(total);
                        merged.addAll(converted);
                        merged.addAll(persons);
                        persons = new ArrayList(merged);
                    }
                }
            }

            // Each person is cast to a String and passed to addPerson in list order.
            if (persons != null && !persons.isEmpty()) {
                Iterator personIterator = persons.iterator();

                while (personIterator.hasNext()) {
                    String person = (String) personIterator.next();
                    this.platformBuilder.addPerson(person);
                }
            }

            ArrayList invisibleActions = source.invisibleActions;
            // The first invisible action reaches throw null, as with actions.
            if (invisibleActions.size() > 0) {
                if (source.extras == null) {
                    source.extras = new Bundle();
                }
                Bundle carExtensions = source.extras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                // The original car extensions bundle goes back into source.extras, while an
                // independent copy goes into this builder's extras.
                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleBundle = new Bundle();
                if (invisibleActions.size() > 0) {
                    Casts.verify(invisibleActions.get(0));
                    throw null;
                }
                carExtensions.putBundle("invisible_actions", invisibleBundle);
                carExtensionsCopy.putBundle("invisible_actions", invisibleBundle);
                if (source.extras == null) {
                    source.extras = new Bundle();
                }
                source.extras.putBundle("android.car.EXTENSIONS", carExtensions);
                this.extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the holder's extras are attached here directly, and
                // NotificationBuilder.build skips its own setExtras.
                this.platformBuilder.setExtras(source.extras).setRemoteInputHistory((CharSequence[]) null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.platformBuilder.setBadgeIconType(Notification.BADGE_ICON_NONE).setSettingsText(null).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                // With a channel id, which NotificationBuilder always sets, sound, defaults,
                // lights and vibration are cleared, because on O and later the channel governs
                // them.
                if (!TextUtils.isEmpty(this.builder.channelId)) {
                    this.platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Iterator remainingPeople = people.iterator();
                if (remainingPeople.hasNext()) {
                    Casts.verify(remainingPeople.next());
                    throw null;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // localOnly, true from NotificationBuilder, decides whether the system may add
                // contextual actions; no bubble metadata is set.
                Api29Impl.setAllowSystemGeneratedContextualActions(this.platformBuilder, source.localOnly);
                Api29Impl.setBubbleMetadata(this.platformBuilder, null);
            }
        }
    }
}
