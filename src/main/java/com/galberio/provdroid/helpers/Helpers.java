/*
 * Static helpers over the app's content provider. They turn ids into names for groups, stores,
 * cities, customer groups and promotions, and turn a city name back into its id. They also count
 * or test orders, payments and surveys by their sent value, delete old sent orders, read messages
 * and logs, and set screen rotation from preferences. The cursor-based name lookups read only the
 * first row and return null when nothing matches. Every cursor is closed before a normal return.
 */
package com.galberio.provdroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.util.Log;

import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Vans;

import java.util.Date;

@SuppressWarnings("ALL")
public class Helpers {

    /**
     * Locks the activity to portrait unless preferences allow rotation; in that case the
     * orientation is left unspecified so the system chooses.
     */
    static public void superviseRotation(Activity root) {
        Log.e("dev debug", "orientation");
        if (!PreferencesManager.INSTANCE.getAllowRotation(root))
            root.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            root.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads the name column of the GROUP1 row with this _id; the id is written into the selection
     * as a number, so no selection arguments are passed.
     */
    static public String nameForGroup1(long number, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP1.getUri(), new String[]{"name"},
                "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        // On an empty result, moveToFirst leaves the cursor after the last row, which is how a
        // missing id is detected.
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String k = cursor.getString(0);
        cursor.close();
        return k;
    }

    /**
     * Same lookup as nameForGroup1, against the GROUP2 table.
     */
    static public String nameForGroup2(long number, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP2.getUri(), new String[]{"name"},
                "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }

    /**
     * Same lookup as nameForGroup1, against the GROUP3 table.
     */
    static public String nameForGroup3(long number, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP3.getUri(), new String[]{"name"},
                "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String name = cursor.getString(0);
        cursor.close();
        return name;

    }

    /**
     * Builds a Vans from the number and context and returns its getId value, with no cursor query
     * here.
     */
    static public String nameForVAN(long number, Context root) {
        Vans item = new Vans(number, root);
        return item.getId();
    }

    static public String nameForMagaz(long number, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.MAGASINES.getUri(), new String[]{"name"}, "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String name = cursor.getString(0);
        cursor.close();
        return name;

    }

    static public String nameForCity(long number, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), new String[]{"name"},
                "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String name = cursor.getString(0);
        cursor.close();
        return name;

    }

    /**
     * Reverse of nameForCity: the trimmed name is bound as a selection argument, and the first
     * matching _id is returned, or 0 when none matches.
     */
    static public Long numberCity(String name, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), new String[]{"_id"},
                "name = ?", new String[]{name.trim()}, null);
        cursor.moveToFirst();
        long tmp;
        if (cursor.isAfterLast())
            tmp = 0;
        else
            tmp = cursor.getLong(0);
        cursor.close();
        return tmp;
    }

    /**
     * Returns one above the highest _id of the whole city table (also cities that no customer
     * uses yet), or 1 for an empty table.
     */
    static public Long MaxNumberCity(Context root) {
        SellDroidSQLiteOpenHelper helper = new SellDroidSQLiteOpenHelper(root);
        // Queries the city table directly through a new open helper instead of the content
        // provider, and closes the helper afterwards; for example, ids 3, 7 and 5 give 8.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT _id FROM city ORDER BY _id DESC", null);
        cursor.moveToFirst();
        long tmp;
        if (cursor.isAfterLast())
            tmp = 1;
        else
            tmp = cursor.getLong(0) + 1;
        cursor.close();
        helper.close();
        return tmp;

    }

    /**
     * Same id-to-name lookup, against the customer group table.
     */
    static public String nameForCGroup(long number, Context root) {

        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.SimpleTables.CGROUP.getUri(), new String[]{"name"},
                "_id = " + Long.toString(number), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String k = cursor.getString(0);
        cursor.close();
        return k;
    }

    @SuppressWarnings("deprecation")
    static public void deleteOld(int ile_dni, Context root) {
        // Moves the current local time back to today's midnight; the milliseconds left over are
        // dropped by the division by 1000 below.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);

        // Cutoff in epoch seconds, computed as midnight minus ile_dni days plus one second. With
        // ile_dni 1, rows stamped at or before yesterday's midnight are deleted. The day product
        // is int arithmetic and stays in range up to ile_dni 24855.
        long trim_date = date.getTime() / 1000 - ile_dni * 24 * 60 * 60 + 1;
        String trim_date_select[] = new String[]{Long.toString(trim_date)};


        //usuniecie zamowien, ktorych date wstawienia jest przed dniem przekazanym w parametrze
        root.getContentResolver().delete(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI,
                "order_id IN (SELECT _id FROM orders_headers WHERE order_date < ? AND sent > 0)", trim_date_select);

        // Headers are deleted after their positions, because the positions' subquery selects
        // through orders_headers and would match nothing once the headers are gone.
        root.getContentResolver().delete(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI,
                "order_date < ? AND sent > 0", trim_date_select);

        // Messages are removed only once read and orders only once sent (sent > 0), while log rows
        // below the cutoff are removed regardless.
        root.getContentResolver().delete(SellDroidContentProvider.MESSAGES_T.CONTENT_URI,
                "timestamp < ? AND read > 0", trim_date_select);

        root.getContentResolver().delete(SellDroidContentProvider.LOG_T.CONTENT_URI,
                "timestamp < ?", trim_date_select);
    }

    /**
     * Sends an insert with no values to VACUUM_URI; the provider's handling of that URI decides
     * the effect.
     */
    static public void vacuum(Context context) {
        context.getContentResolver().insert(SellDroidContentProvider.VACUUM_URI, null);
    }

    /**
     * The COUNT aggregate yields a single row, so the first row is read without an emptiness
     * check.
     */
    static public boolean newCommunicates(Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.MESSAGES_T.CONTENT_URI,
                new String[]{"COUNT(_id)"}, "read == 0", null, null);
        cursor.moveToFirst();
        boolean nc = cursor.getInt(0) > 0;
        cursor.close();
        return nc;
    }

    @SuppressWarnings("deprecation")
    static public void deleteOldLogs(int ile_dni, Context root) {
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);

        long trim_date = date.getTime() / 1000 - ile_dni * 24 * 60 * 60 + 1;
        String trim_date_select[] = new String[]{Long.toString(trim_date)};

        root.getContentResolver().delete(SellDroidContentProvider.LOG_T.CONTENT_URI, "timestamp < ?", trim_date_select);
    }

    /**
     * True when any order header has sent 0, 1 or 2; otherwise true when any payment has sent 0 or
     * 2. The payment query is skipped once orders match.
     */
    public static boolean isAnythingToSend(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[]{"_id"}, "sent=0 or sent=1 or sent=2", null, null);
        boolean istniejaZamowienia = zamowienia.getCount() > 0;
        zamowienia.close();
        if (istniejaZamowienia)
            return istniejaZamowienia;

        Cursor platnosci = root.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[]{"_id"}, "sent=0 or sent=2", null, null);
        boolean istniejaPlatnosci = platnosci.getCount() > 0;
        platnosci.close();

        return istniejaPlatnosci;
    }

    /**
     * Counts order headers with the same sent filter as isAnythingToSend and returns the count as
     * a decimal string.
     */
    public static String countOrderToSend(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[]{"_id"}, "sent=0 or sent=1 or sent=2", null, null);
        String a = String.valueOf(zamowienia.getCount());
        zamowienia.close();

        return a;
    }

    /**
     * Counts only headers with sent=0, the subset that isAnythingNotSetToSend tests for.
     */
    public static String countOrderToConfirm(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[]{"_id"}, "sent=0", null, null);
        String a = String.valueOf(zamowienia.getCount());
        zamowienia.close();

        return a;
    }

    /**
     * Counts payments with sent 0 or 2, matching the payment part of isAnythingToSend.
     */
    public static String countPaymentToSend(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[]{"_id"}, "sent=0 or sent=2", null, null);
        String a = String.valueOf(zamowienia.getCount());
        zamowienia.close();

        return a;
    }

    /**
     * Counts filled surveys with sent 0 or 2; surveys are not part of isAnythingToSend.
     */
    public static String countSurveyToSend(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, new String[]{"_id"}, "sent=0 or sent=2", null, null);
        String a = String.valueOf(zamowienia.getCount());
        zamowienia.close();

        return a;
    }


    //czy sa jakies podlegajace uwolnieniu z locka
    public static boolean isAnythingToUnlock(Context root) {
        // Checks orders first and then payments for sent=2, stopping at the first table with a
        // match.
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[]{"_id"}, "sent=2", null, null);
        boolean istniejaZamowienia = zamowienia.getCount() > 0;
        zamowienia.close();
        if (istniejaZamowienia)
            return istniejaZamowienia;

        Cursor platnosci = root.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[]{"_id"}, "sent=2", null, null);
        boolean istniejaPlatnosci = platnosci.getCount() > 0;
        platnosci.close();

        return istniejaPlatnosci;
    }


    //czy jakies zamowienie ma sent == 0
    public static boolean isAnythingNotSetToSend(Context root) {
        Cursor zamowienia = root.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[]{"_id"}, "sent=0", null, null);
        boolean istniejaZamowienia = zamowienia.getCount() > 0;
        zamowienia.close();

        return istniejaZamowienia;
    }

    /**
     * Unlike the other lookups, promotions are matched on id_promotion rather than _id.
     */
    public static String nameForPromotions(long l, Context root) {
        Cursor cursor = root.getContentResolver().query(SellDroidContentProvider.PROMOTIONS_T.CONTENT_URI, new String[]{"name"},
                "id_promotion = " + Long.toString(l), null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        String k = cursor.getString(0);
        cursor.close();
        return k;
    }


    /**
     * Percentage of priceDouble that the difference makes up: price 200 with value 150 gives 25.0,
     * and a zero price yields infinity or NaN.
     */
    public static double countMarkup(double priceDouble, double wartoscPozycji) {
        return (priceDouble - wartoscPozycji) * 100/priceDouble;
    }

}
