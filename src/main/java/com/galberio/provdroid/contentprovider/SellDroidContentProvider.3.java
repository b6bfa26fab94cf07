package com.galberio.provdroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import java.util.List;

/*
 * Provider setup and the delete, insert and update handling. Each incoming
 * URI match code is mapped to a table name; for item URIs the where clause
 * is built from an id taken out of the URI path.
 */
public class SellDroidContentProvider extends ContentProvider {

    // Declare the precompiled UriMatcher, supplying NO_MATCH
    private static final UriMatcher myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate; every operation takes its database from this helper.
     */
    private SellDroidSQLiteOpenHelper myHelper;

    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database; that waits for the first
        // getWritableDatabase call. This keeps onCreate cheap, and it always reports success.
        myHelper = new SellDroidSQLiteOpenHelper(getContext());
        return true;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String table;
        // Collection URIs pass the caller's where through unchanged, and item URIs prefix an id
        // filter to it. The id is inlined as a literal, so selectionArgs still bind only to ?
        // placeholders in the caller's part.
        String whereClause = where;

        // The match code alone picks the table; item codes also derive the row filter from the
        // path.
        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            case 2: {
                table = "customers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // The id from the last path segment is quoted by sqlEscapeString, so 7 becomes '7'
                // and any embedded quote is doubled. The caller's where is wrapped in parentheses,
                // so an OR inside it cannot widen the match past this id. With where "qty > 0" the
                // clause reads _ID = '7' AND (qty > 0).
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 4:
            // Codes 4, 85 and 86 all address the products table with only the caller's filter.
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 5: {
                table = "products";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 9: {
                table = "orders_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            case 11: {
                table = "orders_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // The last path segment is compared with order_id, not the row id, so one call
                // removes every position of that order rather than a single row.
                whereClause = "order_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            case 24:
            case 79: {
                table = "product_discount";
                break;
            }
            case 26: {
                table = "state";
                break;
            }
            case 28: {
                table = "group_discount";
                break;
            }
            case 33: {
                table = "messages";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 43: {
                table = "promotions";
                break;
            }
            case 45: {
                table = "product_promotion";
                break;
            }
            case 46: {
                table = "promo_cond";
                break;
            }
            case 50: {
                table = "surveys";
                break;
            }
            case 51: {
                table = "surveys";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 52: {
                table = "surveys_cust";
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 54: {
                table = "adnews";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 56: {
                table = "surveys_fill";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 60: {
                table = "inv_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 62: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // Here the segment is compared with inv_id, so all positions of the given invoice
                // header are deleted together.
                whereClause = "inv_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 63: {
                table = "inv_positions";
                // This case needs at least three path segments; with fewer the index goes negative
                // and get throws IndexOutOfBoundsException.
                List<String> pathSegments = uri.getPathSegments();
                // the customer id sits third from the end of the path
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                // For segments [a, 15, b, c] the customer id is 15 and the clause becomes
                // id_customer = '15'. The last two segments play no part in the filter.
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            case 74:
            // Codes 74 and 75 share the same item handling, both taking the id from the last
            // segment.
            case 75: {
                table = "vans";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 82: {
                table = "doctors";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_ID = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            case 84: {
                table = "packaging";
                List<String> pathSegments = uri.getPathSegments();
                // This uses the same third-from-end rule as the invoice positions case, so every
                // packaging row of that customer is matched.
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }

            default:
            // URIs that match nothing come back as NO_MATCH and end here, so callers get an
            // IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
        // The database is opened only after the URI has matched, so an unknown URI throws before
        // any open.
        SQLiteDatabase db = myHelper.getWritableDatabase();
        // A null whereClause, reached for collection URIs when the caller passes none, deletes
        // every row of the table. The return value is the number of rows removed.
        return db.delete(table, whereClause, selectionArgs);
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The database is opened before the match because the vacuum branch needs it, so even an
        // unmatched URI opens it first.
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String table;

        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            case 4:
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 37: {
                // Code 37 runs VACUUM instead of inserting. It ignores initialValues, sends no
                // change notification and returns null rather than a row URI.
                db.execSQL("vacuum");
                return null;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 50: {
                table = "surveys";
                break;
            }
            case 52: {
                table = "surveys_cust";
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            default:
                throw new IllegalArgumentException();
        }

        // With a null nullColumnHack, empty initialValues inserts no row. insert reports failures
        // by returning -1 rather than throwing.
        long rowID = db.insert(table, null, initialValues);

        if (rowID != -1) {
            // The new row id is appended to the request URI, so a URI ending in /customers with id
            // 42 yields one ending in /customers/42. Observers of that row URI are notified.
            Uri rowUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        } else {
            // A -1 result is turned into a SQLException, so a failed insert never hands the caller
            // a null URI.
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // This follows the delete rules for tables and ids. Codes 16, 27, 31 and 32 reach tables
        // that this provider can update but never deletes from or inserts into.
        String table;
        String whereClause = where;

        switch (myUriMatcher.match(uri)) {
            case 1: {
                table = "customers";
                break;
            }
            case 2: {
                table = "customers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // SQLite column names are case-insensitive, so _id here and _ID in delete name the
                // same column.
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 4:
            case 85:
            case 86: {
                table = "products";
                break;
            }
            case 5: {
                table = "products";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 6: {
                table = "group1";
                break;
            }
            case 7: {
                table = "group2";
                break;
            }
            case 8: {
                table = "orders_headers";
                break;
            }
            case 9: {
                table = "orders_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 10: {
                table = "orders_positions";
                break;
            }
            case 11: {
                table = "orders_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // As in delete, the segment is compared with order_id, so every position row of
                // that order is updated.
                whereClause = "order_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 12: {
                table = "vindication";
                break;
            }
            case 16: {
                table = "info_table";
                break;
            }
            case 18: {
                table = "group3";
                break;
            }
            case 19: {
                table = "city";
                break;
            }
            case 20: {
                table = "magasine";
                break;
            }
            case 27: {
                table = "preferences";
                break;
            }
            case 31: {
                table = "licence";
                break;
            }
            case 32: {
                table = "permissions";
                break;
            }
            case 33: {
                table = "messages";
                break;
            }
            case 34: {
                table = "logs";
                break;
            }
            case 38: {
                table = "payments";
                break;
            }
            case 50:
            case 52: {
                table = "surveys";
                break;
            }
            case 51: {
                table = "surveys";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 53: {
                table = "adnews";
                break;
            }
            case 54: {
                table = "adnews";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 55: {
                table = "surveys_fill";
                break;
            }
            case 56: {
                table = "surveys_fill";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 57: {
                table = "invoice";
                break;
            }
            case 58: {
                table = "files";
                break;
            }
            case 59: {
                table = "inv_headers";
                break;
            }
            case 60: {
                table = "inv_headers";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 61: {
                table = "inv_positions";
                break;
            }
            case 62: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                // Every position of the invoice header is updated, not a single row.
                whereClause = "inv_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 63: {
                table = "inv_positions";
                List<String> pathSegments = uri.getPathSegments();
                // the customer id sits third from the end of the path
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 73: {
                table = "vans";
                break;
            }
            case 74:
            case 75: {
                table = "vans";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 77: {
                table = "cust_group";
                break;
            }
            case 81: {
                table = "doctors";
                break;
            }
            case 82: {
                table = "doctors";
                List<String> pathSegments = uri.getPathSegments();
                String itemId = pathSegments.get(pathSegments.size() - 1);
                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(itemId) + (where != null ? " AND (" + where + ")" : "");
                break;
            }
            case 83: {
                table = "packaging";
                break;
            }
            case 84: {
                table = "packaging";
                List<String> pathSegments = uri.getPathSegments();
                String customer_id = pathSegments.get(pathSegments.size() - 3);
                whereClause = "id_customer = " + DatabaseUtils.sqlEscapeString(customer_id) + (where != null ? " AND (" + where + ")" : "");
                break;
            }

            default:
            throw new IllegalArgumentException();
        }
        SQLiteDatabase db = myHelper.getWritableDatabase();
        // update throws IllegalArgumentException for null or empty values. A null whereClause
        // updates every row, and the return value counts the rows changed.
        return db.update(table, values, whereClause, selectionArgs);
    }
}
