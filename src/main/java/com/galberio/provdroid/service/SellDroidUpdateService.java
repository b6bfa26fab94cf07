/*
 * Runs a background service that keeps the device's local database and files in step with remote
 * servers, running one job per start intent. onStartCommand turns the mode extra into a Message
 * for a single worker HandlerThread, so jobs run one after another in arrival order. Each job
 * takes a connection from ConnectionFactory under connectionLock, pushes pending local records,
 * pulls paged table data and acknowledges each page back to the server. Progress, single messages,
 * errors and block/unblock signals go from the worker to a main-thread handler, which passes them
 * to the Listeners registered through the binder. A shared counter of pending jobs decides when
 * listeners are blocked and unblocked. A CLOSE start sets the finish flag and closes the current
 * connection, so the next connection request in a running job gives up.
 */
package com.galberio.provdroid.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import com.galberio.provdroid.R;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider;
import com.galberio.provdroid.contentprovider.SellDroidContentProvider.SimpleTables;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.exception.ConnectionClosed;
import com.galberio.provdroid.core.managers.ConnectionFactory;
import com.galberio.provdroid.core.managers.InfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.core.net.SellDroidConnection;
import com.galberio.provdroid.helpers.FileHelper;
import com.galberio.provdroid.helpers.Helpers;
import com.galberio.provdroid.model.Adnews;
import com.galberio.provdroid.model.Customer;
import com.galberio.provdroid.model.DiscountPosition;
import com.galberio.provdroid.model.Doctors;
import com.galberio.provdroid.model.FilesToSend;
import com.galberio.provdroid.model.InvHeaders;
import com.galberio.provdroid.model.InvPosition;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderView;
import com.galberio.provdroid.model.Packaging;
import com.galberio.provdroid.model.Payment;
import com.galberio.provdroid.model.Product;
import com.galberio.provdroid.model.SellDroidMessage;
import com.galberio.provdroid.model.Survey;
import com.galberio.provdroid.model.Surveysfill;
import com.galberio.provdroid.model.Vans;
import com.galberio.provdroid.model.VindicationPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.ConnectionClosedException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellDroidUpdateService extends Service {

    /**
     * Message code on notifyHandler for a failed job. The exception travels in obj and reaches the
     * error callback of each registered listener through passError.
     */
    public static final int ERROR = 666;

    /**
     * Progress tracker for one stage: it counts items done against a fixed total and reports the
     * running sum each time it changes. Callers create one per stage and call updateState(0)
     * first, so listeners see the stage name with zero progress before any data arrives.
     */
    private class UpdateStateHandler {

        private int max, already;
        private String name;

        public UpdateStateHandler(int max, String name) {
            this.max = max;
            this.already = 0;
            this.name = name;
        }

        /**
         * Adds increase to the running total and posts it. Calls come from the worker thread, and
         * listeners are reached only through notifyHandler. Batch callers pass the page length, so
         * the total can pass max; updateListeners clamps it.
         */
        public void updateState(int increase) {
            already += increase;
            notifyListeners();
        }

        private void notifyListeners() {
            Message msg = notifyHandler.obtainMessage();
            // arg1 and arg2 carry done and total and obj carries the stage label, which is exactly
            // what the UPDATE_STATE branch of NotifyListenersHandler unpacks.
            msg.what = UPDATE_STATE;
            msg.arg1 = already;
            msg.arg2 = max;
            msg.obj = name;
            notifyHandler.sendMessage(msg);
        }
    }

    /**
     * Keys of the info map that onStartCommand fills from the licence-form extras and that
     * sendLicenceInfo turns into named JSON fields.
     */
    private static final int COMPANY = 1;
    private static final int NAME = 2;
    private static final int SURNAME = 3;
    private static final int EMAIL = 4;
    private static final int TELEPHONE = 5;
    private static final int LICMAX = 7;
    private static final int LICDATE = 8;
    private static final int LICNO = 9;

    /**
     * Codes handled by notifyHandler: SINGLEMESSAGE carries a server text to show, and TRYUNBLOCK
     * asks the main thread to unblock listeners if no job is pending.
     */
    public static final int SINGLEMESSAGE = 777;
    public static final int TRYUNBLOCK = 888;

    /**
     * Values of the "com.galberio.provdroid.mode" extra. NO_WORK is the default when the extra is
     * absent. It reaches the default branch, but it still counts as a job and still stops itself.
     */
    public static final int NO_WORK = 0;
    /**
     * Job codes. onStartCommand copies the mode extra straight into Message.what and UpdateHandler
     * switches on it; CLOSE is handled in onStartCommand and is never queued for the worker.
     */
    public static final int FAST_UPDATE = 1;
    public static final int FULL_UPDATE = 2;
    public static final int SEND_UPDATE = 3;
    public static final int SEND_LICENCE_INFO = 4;
    public static final int GET_LICENCE = 5;
    public static final int SYNCH_FILES_FAST = 6;
    public static final int SYNCH_FILES_FULL = 7;
    public static final int GET_HISTORY = 8;
    public static final int CLOSE = 9;
    public static final int SEND_FILES_FAST = 10;
    public static final int SEND_FILES_FULL = 11;
    public static final int SAVE_PREFS = 12;
    public static final int RECOVER_PREFS = 13;

    /**
     * Code for progress reports posted by UpdateStateHandler and turned into Listener.progress
     * calls.
     */
    public static final int UPDATE_STATE = 100;

    /**
     * Connection of the running job. Each reassignment happens under connectionLock after checking
     * finish, so a CLOSE either finds and closes the connection in use or makes the next
     * acquisition give up.
     */
    private SellDroidConnection mconnection;
    /**
     * Guards mconnection and finish between the main thread, which handles CLOSE in
     * onStartCommand, and the worker thread, which acquires connections.
     */
    private Object connectionLock = new Object();

    /**
     * Created without a Looper in onCreate, which runs on the main thread, so its callbacks run on
     * that thread and call the listeners there.
     */
    private final class NotifyListenersHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STATE:
                    // Reports the clamped progress of the current stage to every listener.
                    updateListeners(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case SINGLEMESSAGE:
                    passMessage((String) msg.obj);
                    break;
                case TRYUNBLOCK:
                    // counter is read again under the same monitor that onStartCommand uses.
                    // Example: the worker drops counter to 0 and posts TRYUNBLOCK, then a new
                    // start raises it to 1 and calls block() before this runs; the check sees 1
                    // and leaves listeners blocked.
                    boolean zeroCounter;
                    synchronized (backgroundHandler) {
                        zeroCounter = (counter == 0);
                    }
                    if (zeroCounter) {
                        unblockListeners();
                    }
                    break;
                case ERROR:
                    // Listeners receive only the exception's localized message.
                    passError((Exception) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs one job per message on the worker thread: msg.what selects the job and msg.arg1 holds
     * the start id. Each job path ends in the counter decrement and stopSelf below. This holds
     * whether the job returns normally, breaks because finish is set, or throws.
     */
    private final class UpdateHandler extends Handler {

        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Exceptions from a closed or interrupted connection, and IllegalStateException, are
            // swallowed below with at most a log line, so a CLOSE ends a job without an error
            // report. Any other exception is printed, logged through Logger and posted as ERROR.
            try {

                switch (msg.what) {
                    case FULL_UPDATE:
                        performFullUpdate();
                        // The update date is stored whenever performFullUpdate returns without
                        // throwing, including its early return on finish and the block_synch
                        // branch.
                        InfoManager.INSTANCE.setLastUpdateDate(SellDroidUpdateService.this, new Date());
                        break;
                    case FAST_UPDATE:
                        performFastUpdate();
                        InfoManager.INSTANCE.setLastUpdateDate(SellDroidUpdateService.this, new Date());
                        break;
                    // GET_LICENCE always requests a licence. SEND_UPDATE, SAVE_PREFS and the
                    // update jobs do so only when none is held or the held one is a demo.
                    case GET_LICENCE:
                        // A break inside this synchronized block leaves the whole switch case, so
                        // a pending CLOSE skips the rest of the job without opening a connection.
                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
                        getLicenceOrThrow(mconnection);
                        // Messages fetched over the licence connection are stored with source
                        // "KJM", and those fetched over the update connection below with
                        // "CENTRALA".
                        updateMessages(mconnection, "KJM");

                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
                        updateMessages(mconnection, "CENTRALA");

                        synchPrefs(mconnection);
                        break;
                    // History is pulled first. Then order positions that arrived without a local
                    // product link (id_product 0 or NULL) are matched to products whose id equals
                    // their product_id. A position with no matching product gets NULL from the
                    // subquery.
                    case GET_HISTORY: {
                        recoverHistory();
                        // Uses a direct database handle instead of the content provider, so
                        // provider-side change notifications are not involved in this update.
                        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(SellDroidUpdateService.this).getWritableDatabase();
                        db.setLocale(Locale.getDefault());
                        // link recovered order positions with local products
                        db.execSQL("update orders_positions set id_product=(select p._id from products p where orders_positions.product_id=p.id) where (orders_positions.id_product=0 or orders_positions.id_product IS NULL);");
                        db.close();
                        break;
                    }
                    // msg.obj is the Map built in onStartCommand for this mode only. The
                    // application is marked active whenever sendLicenceInfo returns normally,
                    // including its early return when finish is set.
                    case SEND_LICENCE_INFO:
                        sendLicenceInfo((Map<Integer, String>) msg.obj);
                        InfoManager.INSTANCE.setApplicationActive(SellDroidUpdateService.this);
                        break;
                    // Pushes local changes without pulling any table data. First come the licence
                    // check and its messages over the licence connection. Then orders, payments,
                    // surveys when the preference allows, new customers and messages go over the
                    // main connection.
                    case SEND_UPDATE:
                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
                        if (!(LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this)) || LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this)) {
                            getLicenceOrThrow(mconnection);
                        }
                        updateMessages(mconnection, "KJM");

                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this); }
                        sendPendingOrders(mconnection);
                        sendPendingPayments(mconnection);
                        if (PreferencesManager.INSTANCE.getSentSurv(SellDroidUpdateService.this))
                            sendPendingSurveys(mconnection);
                        sendNewCustomers(mconnection);

                        updateMessages(mconnection, "CENTRALA");
                        break;
                    // The four file jobs open their own connection inside the called methods
                    // rather than here.
                    case SYNCH_FILES_FULL:
                        performFullFileSynch();
                        break;
                    case SYNCH_FILES_FAST:
                        performFastFileSynch();
                        break;
                    case SEND_FILES_FULL:
                        performFullFileSend();
                        break;
                    case SEND_FILES_FAST:
                        performFastFileSend();
                        break;
                    // Same licence step as SEND_UPDATE, then the second preferences form is
                    // uploaded over the main connection.
                    case SAVE_PREFS:
                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
                        if (!(LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this)) || LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this)) {
                            getLicenceOrThrow(mconnection);
                        }
                        updateMessages(mconnection, "KJM");

                        synchronized (connectionLock) { if (finish) break; mconnection = ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this); }
                        savePrefs(mconnection);
                        break;
                    case RECOVER_PREFS:
                        recoverPrefs();
                        break;
                    default:
                        // Unknown codes, including NO_WORK, reach Handler's default handling and
                        // still pass through the counter and stopSelf below.
                        super.handleMessage(msg);
                }
            } catch (IllegalStateException ioe) {
            } catch (ConnectionClosedException cce) {
                Log.e("selldroid debug", "apache connection closed");
            } catch (ConnectionClosed cc) {
                Log.e("selldroid debug", "SellDroid connection closed");
            } catch (InterruptedException ie) {
            } catch (ClosedByInterruptException ie2) {
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(e.toString(), SellDroidUpdateService.this);
                // ERROR is posted before any TRYUNBLOCK from the block below, and both go through
                // notifyHandler, so listeners get the error before being unblocked.
                Message out = notifyHandler.obtainMessage();
                out.obj = e;
                out.what = ERROR;
                notifyHandler.sendMessage(out);
            }
            // this is the UpdateHandler, the same object as backgroundHandler, so this decrement
            // shares a monitor with the increment in onStartCommand and the check in the
            // TRYUNBLOCK branch. Reaching zero only requests an unblock; the main thread decides
            // after checking again.
            synchronized (this) {
                if (--counter == 0) {
                    Message out = notifyHandler.obtainMessage();
                    out.what = TRYUNBLOCK;
                    notifyHandler.sendMessage(out);
                }
            }
            // stopSelf with a start id stops the service only if no later start has been
            // delivered, so the service keeps running while newer jobs are queued.
            SellDroidUpdateService.this.stopSelf(msg.arg1);
        }
    }

    /**
     * Registered listeners. They are changed through the binder and iterated by the main-thread
     * handler callbacks.
     */
    private Set<Listener> myListeners;
    private HandlerThread workerThread;
    private UpdateHandler backgroundHandler;
    private NotifyListenersHandler notifyHandler;

    /**
     * Set by a CLOSE start and cleared by any other start. Jobs check it before each connection
     * acquisition.
     */
    private boolean finish = false;

    /**
     * Number of started jobs not yet finished, guarded by backgroundHandler's monitor. Going from
     * 0 to 1 blocks listeners, and returning to 0 triggers TRYUNBLOCK.
     */
    private int counter;

    private IBinder myBinder = new UpdateServiceBinder();

    public final class UpdateServiceBinder extends Binder {
        /**
         * A listener that joins while no job is pending is unblocked at once, because no
         * TRYUNBLOCK will come for it. One that joins mid-job gets no block call and is unblocked
         * by the TRYUNBLOCK that follows when the queue drains.
         */
        public void register(Listener listener) {
            myListeners.add(listener);
            Log.i("SellDroidUpdateService", String.format("Bound. Total: %d.", myListeners.size()));
            synchronized (backgroundHandler) {
                if (counter == 0) {
                    listener.unblock();
                }
            }
        }

        public void unregister(Listener listener) {
            myListeners.remove(listener);
            Log.i("SellDroidUpdateService", String.format("Unbound. Total: %d.", myListeners.size()));
        }
    }

    /**
     * Callbacks for a bound client. block and unblock bracket the period when any job is pending,
     * progress reports the current stage, showMessage relays a server text, and error carries the
     * localized message of a failed job.
     */
    public interface Listener {
        void block();
        void unblock();
        void progress(int i, int max, String name);
        void showMessages();
        void showMessage(String msg);
        void error(String message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myListeners = new HashSet<Listener>();
        notifyHandler = new NotifyListenersHandler();

        workerThread = new HandlerThread("SellDroidUpdateServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        backgroundHandler = new UpdateHandler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Quitting the looper discards messages still queued, so jobs that have not started by now
        // do not run.
        workerThread.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system recreating the service after START_STICKY. There is
        // no mode to run, so that start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // CLOSE is handled on the calling thread and is not queued. It sets finish and closes any
        // connection a job holds, but it does not touch counter and does not call stopSelf for its
        // own start id.
        if (intent.getIntExtra("com.galberio.provdroid.mode", NO_WORK) == CLOSE) {
            synchronized (connectionLock) {
                Log.e("jdoe debug", "closing connection");
                finish = true;
                if (mconnection != null)
                    mconnection.close();
            }

            return START_NOT_STICKY;
        }

        // Any other start clears an earlier CLOSE. A job already queued behind the CLOSE therefore
        // runs normally if a new start arrives before the worker reaches it.
        synchronized (connectionLock) { finish = false; }

        // out.what and out.arg1 are exactly what UpdateHandler reads: the job code and the start
        // id passed to stopSelf.
        Message out = backgroundHandler.obtainMessage();
        out.what = intent.getIntExtra("com.galberio.provdroid.mode", NO_WORK);
        out.arg1 = startId;
        // Blocking happens before the message is sent, so listeners are blocked before the worker
        // can begin. counter++ == 0 is true only for the first pending job.
        synchronized (backgroundHandler) {
            if (counter++ == 0) {
                blockListeners();
            }
        }
        // The form extras are read here, on the main thread, and handed over as msg.obj; an absent
        // extra becomes a null map value.
        if (out.what == SEND_LICENCE_INFO) {
            Map<Integer, String> info = new HashMap<Integer, String>();
            info.put(COMPANY, intent.getStringExtra("com.galberio.provdroid.company"));
            info.put(NAME, intent.getStringExtra("com.galberio.provdroid.name"));
            info.put(SURNAME, intent.getStringExtra("com.galberio.provdroid.surname"));
            info.put(EMAIL, intent.getStringExtra("com.galberio.provdroid.email"));
            info.put(TELEPHONE, intent.getStringExtra("com.galberio.provdroid.telephone"));
            info.put(LICMAX, intent.getStringExtra("com.galberio.provdroid.lic_max"));
            info.put(LICDATE, intent.getStringExtra("com.galberio.provdroid.lic_date"));
            info.put(LICNO, intent.getStringExtra("com.galberio.provdroid.lic_no"));
            out.obj = info;
        }
        backgroundHandler.sendMessage(out);
        // START_STICKY lets the system recreate the service after it is killed. That restart has a
        // null intent and is caught by the first check.
        return START_STICKY;
    }

    private void unblockListeners() {
        // The work happens in the for header: each step takes the next listener and calls unblock
        // on it, so the body is empty. The same form is used for block, error, progress and
        // showMessage.
        for (Iterator<Listener> it = myListeners.iterator(); it.hasNext(); it.next().unblock())
            ;
    }

    private void blockListeners() {
        for (Iterator<Listener> it = myListeners.iterator(); it.hasNext(); it.next().block())
            ;
    }

    private void passError(Exception e) {
        for (Iterator<Listener> it = myListeners.iterator(); it.hasNext(); it.next().error(e.getLocalizedMessage()))
            ;
    }

    /**
     * Restarts file synchronisation from scratch. The server-side file state is cleared over the
     * update connection, the local base directory is emptied and the upload records are reset. The
     * fast synch then deletes, downloads and uploads.
     */
    private void performFullFileSynch() throws IOException, JSONException {
        Logger.synch("p1s", SellDroidUpdateService.this);

        UpdateStateHandler ush = new UpdateStateHandler(1, "usuwanie starych plików...");
        ush.updateState(0);
        // The finish check comes before clearFiles, so after a CLOSE nothing is cleared on either
        // side.
        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
        mconnection.clearFiles();
        FileHelper.clearBaseDir(SellDroidUpdateService.this);
        ush.updateState(1);

        FilesToSend.setAllNotSent(SellDroidUpdateService.this);

        Log.d("wwwwwwwwwww","aaaaaaaaaaaaaaa");
        // Reuses the connection just opened instead of acquiring another.
        performFastFileSynch(mconnection);

        Logger.synch("p1k", SellDroidUpdateService.this);

    }

    @SuppressWarnings("deprecation")
    private void performFastFileSynch(SellDroidConnection connection) throws IOException, JSONException
    {
        UpdateStateHandler ush = new UpdateStateHandler(1, "pobieranie danych...");
        ush.updateState(0);
        // The update info supplies both counts. A count of 0 or less skips its phase without
        // asking the server.
        JSONObject res = new JSONObject(connection.getUpdateInfo());
        ush.updateState(1);

        // Downloaded and deleted paths are resolved relative to root_folder.
        String root_folder = Environment.getExternalStorageDirectory().getPath() + getString(R.string.root_folder);
        String myfiles = Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles);

        int count;
        count = res.getInt("files_delete_count");
        if (count > 0) {
            ush = new UpdateStateHandler(count, "Usuwanie starych plików");
            ush.updateState(0);

            while (true) {
                // Only the first entry of each files_delete array is handled. The loop relies on
                // the server answering the next call with another entry or with "finished".
                JSONObject part = new JSONObject(connection.getFilesToDelete());
                if (part.has("finished"))
                    break;

                JSONObject file = part.getJSONArray("files_delete").getJSONObject(0);
                // The server-supplied name goes through resolveInFolder. A name escaping
                // root_folder throws IOException, which ends the whole job as an error.
                FileHelper.deleteFile(resolveInFolder(root_folder, file.getString("x")));

                JSONArray jm = new JSONArray();
                JSONObject j1 = new JSONObject();

                // The deletion acknowledgement sends p as 0 and x as the entry's y. The download
                // acknowledgement below sends the entry's y as p and its x as x.
                j1.put("p", 0);
                j1.put("x", file.getInt("y"));

                jm.put(j1);
                connection.acceptFile(jm);

                ush.updateState(1);
            }
        }

        count = res.getInt("filesCount");
        if (count > 0) {
            ush = new UpdateStateHandler(count, "Pobieranie plików");
            ush.updateState(0);

            while (true) {

                JSONObject part = new JSONObject(connection.getFiles());
                if (part.has("finished"))
                    break;

                JSONObject file = part.getJSONArray("file").getJSONObject(0);

                String filepath = resolveInFolder(root_folder, file.getString("z"));
                // Parent directories are created first, so the stream can open a path in a new
                // subfolder.
                FileHelper.createDirs(filepath);

                File f = new File(filepath);
                // append=false truncates an existing file, so a download replaces it. The stream
                // is closed in finally even if the transfer throws.
                FileOutputStream fo = new FileOutputStream(f, false);

                try {
                    // The file is requested by the entry's numeric "x", while its target path
                    // comes from "z".
                    connection.getFile(file.getInt("x")).writeTo(fo);
                }
                finally {
                    fo.close();
                }

                // Files whose path contains "gazetka" also get a thumbnail at filepath +
                // ".min.jpg", scaled to 1/3.2 in each dimension and truncated: a 3200 x 2000 image
                // becomes 1000 x 625.
                if (filepath.contains("gazetka"))
                {
                    Bitmap bm = FileHelper.decodeImage(f);

                    int targetImageWidth = (int) ((float)bm.getWidth() / 3.2);
                    int targetImageHeight = (int) ((float)bm.getHeight() / 3.2);

                    Log.d("miniatura",filepath);
                    Bitmap ThumbBitMap = Bitmap.createScaledBitmap(bm, targetImageWidth, targetImageHeight, true);
                    // The full bitmap is recycled as soon as the scaled copy exists. A failure
                    // while writing the thumbnail is only printed and does not stop the synch.
                    bm.recycle();
                    bm = null;
                    try {
                        FileOutputStream out = new FileOutputStream(filepath+".min.jpg");
                        ThumbBitMap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONArray jm = new JSONArray();
                JSONObject j1 = new JSONObject();
                j1.put("p", file.getInt("y"));
                j1.put("x", file.getInt("x"));
                jm.put(j1);
                // The acknowledgement follows the write, so a download that throws is not
                // acknowledged.
                connection.acceptFile(jm);

                ush.updateState(1);

            }
        }

        // Both callers have just assigned mconnection to the connection passed in, so uploads use
        // the same connection.
        performFastFileSend(mconnection);

    }

    /**
     * Joins folder and name by plain concatenation, so folder must end with a separator. The
     * result is accepted only if its canonical path equals folder's or lies beneath it. With
     * folder "/a/b/", "c/d.jpg" passes, while "../x" resolves to /a/x and throws. The
     * uncanonicalised path is what gets returned.
     */
    private static String resolveInFolder(String folder, String name) throws IOException {
        String path = folder + name;
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("Invalid file path: " + name);
        }
        return path;
    }

    private void performFastFileSynch() throws IOException, JSONException
    {
        Logger.synch("p2s", SellDroidUpdateService.this);

        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
        performFastFileSynch(mconnection);

        Logger.synch("p2k", SellDroidUpdateService.this);
    }

    @SuppressWarnings("deprecation")
    private void performFullFileSend() throws IOException, JSONException
    {
        Logger.synch("p1s", SellDroidUpdateService.this);
        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
        mconnection.clearFiles();

        FilesToSend.setAllNotSent(SellDroidUpdateService.this);
        FileHelper.clearBaseDir(SellDroidUpdateService.this);

        performFastFileSend(mconnection);
        Logger.synch("p1k", SellDroidUpdateService.this);

    }

    @SuppressWarnings("deprecation")
    private void performFastFileSend(SellDroidConnection connection) throws IOException, JSONException
    {

        // The bar is sized by getCountFilesToSend before the query runs. Failed files do not
        // advance it, so it can end short of its total.
        UpdateStateHandler ush = new UpdateStateHandler(FilesToSend.getCountFilesToSend((SellDroidUpdateService.this)), "Wysyłanie plików");
        ush.updateState(0);

        String root_folder = Environment.getExternalStorageDirectory().getPath() + getString(R.string.root_folder);
        String myfiles = Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles);
        // Signs live in a "signs/" subfolder of myfiles, and that folder is handed to sendFile
        // with each file.
        String signs_folder = Environment.getExternalStorageDirectory().getPath() + getString(R.string.myfiles) + "signs/";

        FilesToSend files = null;
        SQLiteOpenHelper dbhelp = new SellDroidSQLiteOpenHelper(this);
        SQLiteDatabase db = dbhelp.getReadableDatabase();
        Cursor query = db.rawQuery("SELECT * FROM files where sent <> 1", null);
        // getCount guards moveToFirst, so an empty result skips the do-while; without it the loop
        // would read a row that does not exist.
        if(query.getCount()>0) {
            query.moveToFirst();
            do {
                try {
                    Log.d("sending file ", query.getString(0) + "--" + query.getString(1) + "--" + query.getString(2));
                    // The upload record is looked up by column 1, while sendFile is given column
                    // 0.
                    files = new FilesToSend(query.getString(1), SellDroidUpdateService.this);

                    files.markAsPreSent(SellDroidUpdateService.this);
                    connection.sendFile(query.getString(0), signs_folder);

                    files.markAsSent(SellDroidUpdateService.this);
                    files.save(SellDroidUpdateService.this);

                    ush.updateState(1);
                }
                catch (Exception e) {
                    // An exception for one file is only logged, with the row's first three
                    // columns, and the loop continues with the next row.
                    Log.d("b\u0142ad pliku",query.getString(0) + "--" + query.getString(1) + "--" + query.getString(2));
                }

            } while (query.moveToNext());
        }
        query.close();
        db.close();

    }

    private void performFastFileSend() throws IOException, JSONException
    {
        Logger.synch("p2s", SellDroidUpdateService.this);

        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
        performFastFileSend(mconnection);

        Logger.synch("p2k", SellDroidUpdateService.this);
    }

    /**
     * Bulk-inserts one page of a name table through the content provider, mapping each element's
     * "x" to _id and "a" to name. It returns the last element's "x" as the cursor for the next
     * request. The page must be non-empty and in ascending x order, because the last element is
     * read without a check.
     */
    private long updateSimpleTable(SellDroidContentProvider.SimpleTables table, JSONArray arr) throws JSONException {
        Uri uri = table.getUri();
        ContentResolver resolver = getContentResolver();
        ContentValues values[] = new ContentValues[arr.length()];

        for (int i = 0; i < arr.length(); i++) {
            JSONObject current = arr.getJSONObject(i);
            ContentValues value = new ContentValues();
            value.put(BaseColumns._ID, current.getString("x"));
            value.put("name", current.getString("a"));
            values[i] = value;
        }

        resolver.bulkInsert(uri, values);

        return arr.getJSONObject(arr.length() - 1).getLong("x");

    }

    /**
     * Pushes orders the server has not received yet, using the server's expected_order_id N as the
     * boundary. The order with id N - 1 moves from sent=2 to sent=3, then orders with id >= N are
     * posted in ascending id order. A null reply to any post restarts from the top and reads N
     * again before selecting orders.
     */
    private void sendPendingOrders(SellDroidConnection connection) throws IOException, JSONException {
        Logger.synch("wzzs", SellDroidUpdateService.this);

        // a rejected order makes the server state be read again and sending restart
        retry:
        while (true) {
            String str = connection.getExpectedNumbers();

            JSONObject numbers = new JSONObject(str);
            ContentValues valSent = new ContentValues();
            valSent.put("sent", 3);

            ContentResolver resolver = getContentResolver();

            // Only a row that is both id N - 1 and sent=2 changes; any other state of that order
            // is left as it is.
            getContentResolver()
                    .update(
                            SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, valSent,
                            (SellDroidContentProvider.ORDERSHEADERS._ID + " = ? and " + "sent=2"),
                            new String[] { Long.toString(numbers.getLong("expected_order_id") - 1L) });

            Cursor pending = resolver.query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null,
                    "_id >= ?  and (sent=0 or sent=1)",
                    new String[] { Long.toString(numbers.getLong("expected_order_id")) }, "_id ASC");
            pending.close();

            Cursor rawOrders;
            // With the pre-confirm preference, orders with sent 0 or 1 qualify; without it, only
            // sent=1. Example: N = 120 and orders 119 (sent=2), 120 (sent=0), 121 (sent=1). Order
            // 119 becomes sent=3, then 120 and 121 are posted with the preference on, and only 121
            // without it.
            if (PreferencesManager.INSTANCE.getPreConfirm(SellDroidUpdateService.this)) {
                rawOrders = resolver.query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null,
                        "_id >= ?  and (sent=0 or sent=1)",
                        new String[] { Long.toString(numbers.getLong("expected_order_id")) }, "_id ASC");
            }
            else {
                rawOrders = resolver.query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, null,
                        "_id >= ?  and sent=1",
                        new String[] { Long.toString(numbers.getLong("expected_order_id")) }, "_id ASC");
            }

            for (rawOrders.moveToFirst(); !rawOrders.isAfterLast(); rawOrders.moveToNext()) {
                Order order = new Order(rawOrders, SellDroidUpdateService.this);
                // The pre-sent mark is written before the network call, and markAsSent only after
                // a non-null reply. An order whose post throws keeps the pre-sent mark and ends
                // the job.
                order.markAsPreSent(SellDroidUpdateService.this);
                if (connection.postOrder(order.toJSON()) != null) {
                    order.markAsSent(SellDroidUpdateService.this);
                }
                else {
                    rawOrders.close();
                    // The cursor is closed before the jump, because the labelled continue leaves
                    // it behind and the next pass opens a new one.
                    continue retry;
                }
            }
            rawOrders.close();
            break;
        }
        Logger.synch("wzzk", SellDroidUpdateService.this);
    }

    /**
     * Same protocol as orders, keyed by expected_payment_id N. Payment N - 1 goes from sent=2 to
     * sent=1, then payments with id >= N and sent=0 are posted in id order. A null reply restarts
     * from the server query.
     */
    private void sendPendingPayments(SellDroidConnection connection) throws IOException, JSONException {
        Logger.synch("wpps", SellDroidUpdateService.this);

        retry:
        while (true) {
            String str = connection.getExpectedNumbers();

            Log.e("jdoe debug", str);
            JSONObject numbers = new JSONObject(str);

            ContentValues valSent = new ContentValues();
            valSent.put("sent", 1);

            ContentResolver resolver = getContentResolver();
            getContentResolver()
                    .update(
                            SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, valSent,
                            (SellDroidContentProvider.PAYMENTS_T._ID + " = ? and " + "sent=2"),
                            new String[] { Long.toString(numbers.getLong("expected_payment_id") - 1L) });

            Cursor rawPayments = resolver.query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, null,
                    "_id >= ?  and sent=0 ",
                    new String[] { Long.toString(numbers.getLong("expected_payment_id")) }, "_id ASC");

            for (rawPayments.moveToFirst(); !rawPayments.isAfterLast(); rawPayments.moveToNext()) {
                Payment payment = new Payment(rawPayments, SellDroidUpdateService.this);
                payment.markAsPreSent(SellDroidUpdateService.this);
                if (connection.postPayment(payment.toJsonObject(SellDroidUpdateService.this)) != null) {
                    payment.markAsSent(SellDroidUpdateService.this);
                }
                else {
                    rawPayments.close();
                    continue retry;
                }
            }
            rawPayments.close();
            break;
        }
        Logger.synch("wppk", SellDroidUpdateService.this);
    }

    /**
     * Removes local customer rows whose short_name is '.....NOWY' through a direct database
     * handle, then pushes customers with expected_newcust_id N as the boundary.
     */
    private void sendNewCustomers(SellDroidConnection connection) throws IOException, JSONException {
        Logger.synch("wppc1", SellDroidUpdateService.this);

        SQLiteOpenHelper dbhelp = new SellDroidSQLiteOpenHelper(this);
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        db.setLocale(Locale.getDefault());

        db.execSQL("DELETE FROM customers WHERE short_name='.....NOWY'");

        // The handle is closed before the provider is used below.
        db.close();

        retry:
        while (true) {
            String str = connection.getExpectedNumbers();

            Log.e("jdoe debug", str);
            JSONObject numbers = new JSONObject(str);

            ContentValues valSent = new ContentValues();
            valSent.put("sent", 1);

            ContentResolver resolver = getContentResolver();
            // Customer N - 1 is set to sent=1 whatever its current value, unlike orders and
            // payments, which also require sent=2.
            getContentResolver()
                    .update(
                            SellDroidContentProvider.CUSTOMERS.CONTENT_URI, valSent,
                            (SellDroidContentProvider.CUSTOMERS._ID + " == ? "),
                            new String[] { Long.toString(numbers.getLong("expected_newcust_id") - 1L) });

            // The selection is an OR: ids >= N, plus any row with sent=2 or status=3 at any id.
            // Such rows are posted again on each run until those columns change.
            Cursor rawCustomers = resolver.query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null,
                    "_id >= ? or sent=2 or status=3 ",
                    new String[] { Long.toString(numbers.getLong("expected_newcust_id")) }, "_id ASC");

            for (rawCustomers.moveToFirst(); !rawCustomers.isAfterLast(); rawCustomers.moveToNext()) {
                Customer cust = new Customer(rawCustomers);
                cust.markAsPreSent(SellDroidUpdateService.this);
                if (connection.postNewCust(cust.toJsonObject(SellDroidUpdateService.this)) != null) {
                    cust.markAsSent(SellDroidUpdateService.this);
                }
                else {
                    rawCustomers.close();
                    continue retry;
                }
            }
            rawCustomers.close();
            break;
        }
        Logger.synch("wppc2", SellDroidUpdateService.this);
    }

    /**
     * Survey fills use expected_survey_id N. Fill N - 1 moves from sent=2 to sent=1, and each fill
     * with id >= N is posted regardless of its sent value. Callers run this only when the
     * sent-surveys preference is on.
     */
    private void sendPendingSurveys(SellDroidConnection connection) throws IOException, JSONException {
        Logger.synch("wpps", SellDroidUpdateService.this);

        retry:
        while (true) {
            String str = connection.getExpectedNumbers();

            Log.e("jdoe debug", str);
            JSONObject numbers = new JSONObject(str);
            ContentValues valSent = new ContentValues();
            valSent.put("sent", 1);

            ContentResolver resolver = getContentResolver();

            getContentResolver().update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, valSent, (SellDroidContentProvider.SURVEYSFILL._ID + " = ? and " + "sent=2"),
                                        new String[] { Long.toString(numbers.getLong("expected_survey_id") - 1L) });

            Cursor rawSurveys = resolver.query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, null, "_id >= ?",
                    new String[] { Long.toString(numbers.getLong("expected_survey_id")) }, "_id ASC");

            for (rawSurveys.moveToFirst(); !rawSurveys.isAfterLast(); rawSurveys.moveToNext()) {

                Surveysfill surv = new Surveysfill(rawSurveys, SellDroidUpdateService.this);
                surv.markAsPreSent(SellDroidUpdateService.this);

                if (connection.postSurveyFill(surv.toJsonObject(SellDroidUpdateService.this)) != null) {
                    surv.markAsSent(SellDroidUpdateService.this);
                }
                else {
                    rawSurveys.close();
                    continue retry;
                }
            }
            rawSurveys.close();
            break;
        }
        Logger.synch("wppk", SellDroidUpdateService.this);
    }

    private void updateSmallRelations(SellDroidConnection connection, JSONObject updInfo) throws IOException,
            JSONException {
        ContentResolver resolver = getContentResolver();
        // The next local order, payment and customer numbers are taken straight from the server,
        // so new local records continue where the server expects them.
        InfoManager.INSTANCE.setNextOrderNum(updInfo.getLong("expected_order_id"), SellDroidUpdateService.this);
        InfoManager.INSTANCE.setNextPaymentNum(updInfo.getLong("expected_payment_id"), SellDroidUpdateService.this);

        if (updInfo.has("update_date_erp"))
            InfoManager.INSTANCE.setUpdateDateErp(SellDroidUpdateService.this, new Date(updInfo.getLong("update_date_erp") * 1000));
        else
            InfoManager.INSTANCE.setUpdateDateErp(SellDroidUpdateService.this, new Date(0));

        // Without "providing", a fixed text is stored in its place.
        if (updInfo.has("providing"))
            InfoManager.INSTANCE.setProviding(SellDroidUpdateService.this, updInfo.getString("providing"));
        else
            InfoManager.INSTANCE.setProviding(SellDroidUpdateService.this, "BRAK SYNCHRONIZACJI DOSTAW");

        // Survey numbering follows the server only when surveys are sent. Otherwise it is local: a
        // max(_id) of 41 gives 42, and an empty table, where max(_id) is NULL and not positive,
        // gives 1.
        if (PreferencesManager.INSTANCE.getSentSurv(SellDroidUpdateService.this)) {
            InfoManager.INSTANCE.setNextSurveysFillNum(updInfo.getLong("expected_survey_id"),
                                    SellDroidUpdateService.this);
        }
        else {
            SQLiteOpenHelper dbhelp = new SellDroidSQLiteOpenHelper(this);
            SQLiteDatabase db = dbhelp.getReadableDatabase();

            Cursor query = db.rawQuery("SELECT max(_id) FROM surveys_fill", null);
            query.moveToFirst();
            int number = query.getInt(0);
            query.close();
            db.close();
            if (number > 0) {
                InfoManager.INSTANCE.setNextSurveysFillNum((long) number + 1, SellDroidUpdateService.this);
            }
            else {
                InfoManager.INSTANCE.setNextSurveysFillNum(1L, SellDroidUpdateService.this);
            }
        }
        InfoManager.INSTANCE.setNextCustomerNum(updInfo.getLong("expected_newcust_id"),
                SellDroidUpdateService.this);

        Log.i("selldroid info", "Updating group1");
        // Each stage sizes its bar from a count key in updInfo. getInt throws if the key is
        // missing, and that fails the whole update.
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(SimpleTableUpdateDetails.GROUP1.count),
                "Aktualizacja grup towarowych (grupa 1)...");
        ush.updateState(0);
        // The name tables, vindication, discounts, promotions and promotion conditions are emptied
        // before loading. This happens in both fast and full updates, because both call this
        // method.
        resolver.delete(SimpleTables.GROUP1.getUri(), null, null);
        updateSimpleTable(SimpleTableUpdateDetails.GROUP1, ush, connection);

        Log.i("selldroid info", "Updating group2");
        ush = new UpdateStateHandler(updInfo.getInt(SimpleTableUpdateDetails.GROUP2.count),
                "Aktualizacja grup towarowych (grupa 2)...");
        ush.updateState(0);
        resolver.delete(SimpleTables.GROUP2.getUri(), null, null);
        updateSimpleTable(SimpleTableUpdateDetails.GROUP2, ush, connection);

        Log.i("selldroid info", "Updating group3");
        ush = new UpdateStateHandler(updInfo.getInt(SimpleTableUpdateDetails.GROUP3.count),
                "Aktualizacja grup towarowych (grupa 3)...");
        ush.updateState(0);
        resolver.delete(SimpleTables.GROUP3.getUri(), null, null);
        updateSimpleTable(SimpleTableUpdateDetails.GROUP3, ush, connection);

        Log.i("selldroid info", "Updating magasines");
        ush = new UpdateStateHandler(updInfo.getInt(SimpleTableUpdateDetails.MAGASINES.count),
                "Aktualizacja magazynów...");
        ush.updateState(0);
        resolver.delete(SimpleTables.MAGASINES.getUri(), null, null);
        updateSimpleTable(SimpleTableUpdateDetails.MAGASINES, ush, connection);

        Log.i("selldroid info", "Updating cities");
        ush = new UpdateStateHandler(updInfo.getInt(SimpleTableUpdateDetails.CITIES.count),
                "Aktualizacja miejscowości...");
        ush.updateState(0);
        resolver.delete(SimpleTables.CITIES.getUri(), null, null);
        updateSimpleTable(SimpleTableUpdateDetails.CITIES, ush, connection);

        Log.i("selldroid info", "Updating vindication");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.VINDICATION.count),
                "Aktualizacja windykacji...");
        ush.updateState(0);
        // Vindication uses cursor paging through its own loader, like the inv tables below.
        resolver.delete(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, null);
        updateVindication(ush, connection);

        Log.i("selldroid info", "Updating product_discount");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PRODUCTDISCOUNTS.count),
                "Aktualizacja zniżek1...");
        ush.updateState(0);
        resolver.delete(SellDroidContentProvider.PRODUCTDISCOUNT_T.CONTENT_URI, null, null);
        updateProductDiscount(ush, connection);

        Log.i("selldroid info", "Updating group_discount");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.GROUPDISCOUNTS.count),
                "Aktualizacja zniżek2...");
        ush.updateState(0);
        resolver.delete(SellDroidContentProvider.GROUPDISCOUNT_T.CONTENT_URI, null, null);
        updateGroupDiscount(ush, connection);

        Log.i("selldroid info", "Updating product_promotion");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PRODUCTPROMOTIONS.count),
                "Aktualizacja zniżek3...");
        ush.updateState(0);
        resolver.delete(SellDroidContentProvider.PRODUCTPROMOTION_T.CONTENT_URI, null, null);
        updateProductPromotion(ush, connection);

        Log.i("selldroid info", "Updating promotions");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PROMOTIONS.count),
                "Aktualizacja zniżek4...");
        ush.updateState(0);
        resolver.delete(SellDroidContentProvider.PROMOTIONS_T.CONTENT_URI, null, null);
        updatePromotions(ush, connection);

        Log.i("selldroid info", "Updating promo_cond");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PROMO_COND.count),
                "Aktual. war. promocji...");
        ush.updateState(0);
        resolver.delete(SellDroidContentProvider.PROMO_COND_T.CONTENT_URI, null, null);
        updatePromoCond(ush, connection);

        Log.i("selldroid info", "Updating invheaders");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.INVHEADERS.count),
                "Aktualizacja nagl\u00f3wk\u00f3w sprzedaży...");
        ush.updateState(0);

        // No delete comes before this load, nor before the inv-positions and packaging loads, so
        // their rows are written over the existing contents.
        updateInvHeaders(ush, connection);

        Log.i("selldroid info", "Updating invpositions");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.INVPOSITIONS.count),
                "Aktualizacja pozycji sprzedaży...");
        ush.updateState(0);

        updateInvPositions(ush, connection);

        Log.i("selldroid info", "Updating packaging");
        ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PACKAGING.count),
                "Aktualizacja opakowań...");
        ush.updateState(0);

        updatePackaging(ush, connection);

    }

    /**
     * Full re-download. Pending orders, payments, surveys and new customers are pushed first,
     * because the customers table is emptied further down, which would drop customers not yet
     * sent. prepareFullUpdate comes before getUpdateInfo.
     */
    private void performFullUpdate() throws IOException, JSONException, Exception {
        Log.i("selldroid info", "Starting full update.");
        Log.i("selldroid info", (new Date()).toLocaleString());
        Logger.synch("s1s", SellDroidUpdateService.this);

        if (!(LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this))
                || LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this)) {
            synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
            getLicenceOrThrow(mconnection);
        }

        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this); }
        sendPendingOrders(mconnection);
        sendPendingPayments(mconnection);

        if (PreferencesManager.INSTANCE.getSentSurv(SellDroidUpdateService.this))
            sendPendingSurveys(mconnection);

        sendNewCustomers(mconnection);

        mconnection.prepareFullUpdate();
        Log.i("selldroid info", "Receiving update info.");
        String str = mconnection.getUpdateInfo();
        Log.i("selldroid info", "Received update info: ");
        Log.i("selldroid info", str);
        JSONObject updInfo = new JSONObject(str);

        // A non-zero block_synch in the reply skips all downloads and shows a toast instead; the
        // missing key counts as 0.
        int block = 0;
        if (updInfo.has("block_synch"))
            block = updInfo.getInt("block_synch");

        if (block == 0) {
            ContentResolver resolver = getContentResolver();

            // Each table is emptied right before its loader runs. A failure part way through
            // leaves earlier tables reloaded or partly loaded and later tables with their old
            // contents.
            resolver.delete(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, null);
            updateCustomers(mconnection, updInfo);

            resolver.delete(SellDroidContentProvider.PRODUCTS.CONTENT_URI, null, null);
            updateProducts(mconnection, updInfo);

            resolver.delete(SellDroidContentProvider.STATE_T.CONTENT_URI, null, null);
            updateState(mconnection, updInfo);

            // Runs after customers, products and state, and replaces the reference tables listed
            // inside it.
            updateSmallRelations(mconnection, updInfo);

            resolver.delete(SellDroidContentProvider.SURVEYS.CONTENT_URI, null, null);
            updateSurveys(mconnection, updInfo);

            resolver.delete(SellDroidContentProvider.ADNEWS.CONTENT_URI, null, null);
            updateAdnews(mconnection, updInfo);

            resolver.delete(SellDroidContentProvider.VANS.CONTENT_URI, null, null);
            updateVans(mconnection, updInfo);

            // Doctors are refreshed only when the update info carries doctorsCount; otherwise the
            // local table is left untouched.
            if (updInfo.has("doctorsCount")) {
                resolver.delete(SellDroidContentProvider.DOCTORS.CONTENT_URI, null, null);
                updateDoctors(mconnection, updInfo);
            }

            // Preferences are always synchronised in a full update, while the fast update does so
            // conditionally.
            synchPrefs(mconnection);

            // Logs and CENTRALA messages use the main connection. The connection is then swapped
            // for the licence one to fetch KJM messages, and a CLOSE at that point skips those
            // messages and vacuum.
            sendLogs(mconnection);
            updateMessages(mconnection, "CENTRALA");

            synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
            updateMessages(mconnection, "KJM");

            vacuum();
            Logger.synch("s1k", SellDroidUpdateService.this);
            Log.i("selldroid info", "Finished full update.");
            Log.i("selldroid info", (new Date()).toLocaleString());
        } else {
            Logger.synch("s1k", SellDroidUpdateService.this);
            Log.i("selldroid info", "Break full update.");
            Log.i("selldroid info", (new Date()).toLocaleString());
            Toast.makeText(this, "Trwa przygotowanie danych. Synchronizacja niemożliwa. Spróbuj później !!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Incremental update. Only new customers are pushed and prepareFullUpdate is not called. No
     * top-level table is emptied, so the loaders write whatever the server returns over the
     * existing rows through the bulkUpdate methods.
     */
    private void performFastUpdate() throws IOException, JSONException, Exception {
        Log.i("selldroid info", "Starting fast update.");
        Log.i("selldroid info", (new Date()).toLocaleString());
        Logger.synch("s2s", SellDroidUpdateService.this);

        if (!(LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this)) || LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this)) {
            synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
            getLicenceOrThrow(mconnection);
        }

        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this); }
        sendNewCustomers(mconnection);

        Log.i("selldroid info", "Receiving update info.");
        String str = mconnection.getUpdateInfo();
        Log.i("selldroid info", "Received update info: ");
        Log.i("selldroid info", str);
        JSONObject updInfo = new JSONObject(str);

        int block = 0;
        if (updInfo.has("block_synch"))
            block = updInfo.getInt("block_synch");

        if (block == 0) {
            updateCustomers(mconnection, updInfo);

            updateProducts(mconnection, updInfo);
            updateState(mconnection, updInfo);

            updateSmallRelations(mconnection, updInfo);

            updateSurveys(mconnection, updInfo);
            updateAdnews(mconnection, updInfo);

            updateVans(mconnection, updInfo);

            if (updInfo.has("doctorsCount"))
                updateDoctors(mconnection, updInfo);

            // Preferences are synchronised only when Helpers reports nothing waiting to be sent.
            if (!(Helpers.isAnythingToSend(SellDroidUpdateService.this)))
                synchPrefs(mconnection);

            sendLogs(mconnection);

            updateMessages(mconnection, "CENTRALA");

            synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }
            updateMessages(mconnection, "KJM");

            vacuum();
            Logger.synch("s2k", SellDroidUpdateService.this);
            Log.i("selldroid info", "Finished fast update.");
            Log.i("selldroid info", (new Date()).toLocaleString());
        } else {
            Logger.synch("s2k", SellDroidUpdateService.this);
            Log.i("selldroid info", "Break fast update.");
            Log.i("selldroid info", (new Date()).toLocaleString());
            Toast.makeText(this, "Trwa przygotowanie danych. Synchronizacja niemożliwa. Spróbuj później !!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds cust_group from the customers' group_cust values, giving each group the smallest
     * customer _id in it, then points each customer at its group row. Example: customers 5 and 9
     * in group "A" give group row 5, and both get cust_group 5. A NULL group_cust yields a row
     * that no customer matches, since NULL = NULL is not true.
     */
    private void vacuum() {
        Logger.synch("v", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(1, "Porządki...");
        ush.updateState(0);
        SQLiteOpenHelper dbhelp = new SellDroidSQLiteOpenHelper(this);
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        db.setLocale(Locale.getDefault());
        db.execSQL("DELETE FROM cust_group;");
        db.execSQL("INSERT INTO cust_group (_id, name, name_esc_cg) SELECT MIN(_id) _id, group_cust name, group_cust name_esc_cg FROM customers GROUP BY group_cust;");
        db.execSQL("UPDATE customers SET cust_group=(SELECT cg._id FROM cust_group cg WHERE cg.name=customers.group_cust) ;");
        db.close();
        // After the SQL rebuild, an insert on VACUUM_URI is passed to the content provider.
        getContentResolver().insert(SellDroidContentProvider.VACUUM_URI, null);
        ush.updateState(1);
    }

    private void sendLogs(SellDroidConnection conn) throws IOException, JSONException {
        Logger.synch("ls", SellDroidUpdateService.this);
        Log.i("selldroid info", "sending logs");
        // With no stored logs, no progress stage is shown and nothing is sent.
        long counted = Logger.getLogCount(SellDroidUpdateService.this);
        if (counted > 0) {
            UpdateStateHandler logHandler = new UpdateStateHandler((int) counted, "Wysyłanie logów.");
            logHandler.updateState(0);

            for (JSONArray logs = Logger.getLogPortion(SellDroidUpdateService.this); logs != null; logs = Logger
                    .getLogPortion(SellDroidUpdateService.this)) {
                // The server answers each portion with the ids it took. Only those are marked
                // accepted and counted toward progress, and the loop runs until getLogPortion
                // returns null.
                JSONArray uploadedIds = new JSONArray(conn.sendLogs(logs));
                Logger.acceptSent(uploadedIds, SellDroidUpdateService.this);
                logHandler.updateState(uploadedIds.length());
            }
        }
        Log.i("selldroid info", "finished sending logs");
        Logger.synch("lk", SellDroidUpdateService.this);
    }

    private void updateMessages(SellDroidConnection conn, SellDroidConnection kjmcon) throws IOException, JSONException {
        UpdateStateHandler msh = new UpdateStateHandler(2, "Pobieranie komunikatów.");
        msh.updateState(0);

        updateMessages(conn, "CENTRALA");
        msh.updateState(1);
        updateMessages(kjmcon, "KJM");
        msh.updateState(1);
    }

    /**
     * Pulls messages in batches until a reply contains the MESSAGES finished key. Each batch is
     * stored with from as its source, and the result of bulkInsert is sent back as the
     * acknowledgement before the next request.
     */
    private void updateMessages(SellDroidConnection conn, String from) throws IOException, JSONException {
        Log.i("selldroid info", "downloading messages");
        while (true) {
            JSONObject j = new JSONObject(conn.getMessages());
            if (j.has(TableUpdateDetails.MESSAGES.finished)) {
                break;
            }
            else {
                conn.acceptMessages(SellDroidMessage.bulkInsert(
                                j.getJSONArray(TableUpdateDetails.MESSAGES.array), from, SellDroidUpdateService.this));
            }
        }
        Log.i("selldroid info", "finished downloading messages");
    }

    private void deleteProducts(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting products.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("products_delete_count"),
                "Usuwanie starych produktów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteProducts());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("products_delete");
            JSONArray current = Product.deleteProducts(arr, SellDroidUpdateService.this);
            conn.acceptProducts(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteState(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting products.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("state_delete_count"),
                "Usuwanie starych stanów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteState());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("state_delete");
            JSONArray current = Product.deleteState(arr, SellDroidUpdateService.this);
            conn.acceptState(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteCustomers(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting customers.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("customers_delete_count"),
                "Usuwanie starych kontrahentów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteCustomers());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("customers_delete");
            JSONArray current = Customer.deleteCustomers(arr, SellDroidUpdateService.this);
            conn.acceptCustomers(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteSurveys(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting surveys.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("surveys_delete_count"),
                "Usuwanie starych ankiet.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteSurveys());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("surveys_delete");
            JSONArray current = Survey.deleteSurveys(arr, SellDroidUpdateService.this);
            conn.acceptSurveys(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteAdnews(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting adnews.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("adnews_delete_count"),
                "Usuwanie starych gazetek.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteAdnews());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("adnews_delete");
            JSONArray current = Adnews.deleteAdnews(arr, SellDroidUpdateService.this);
            conn.acceptAdnews(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteVans(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting vans.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("vans_delete_count"),
                "Usuwanie starych vanów/kierowców.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteVans());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("vans_delete");
            JSONArray current = Vans.deleteVans(arr, SellDroidUpdateService.this);
            conn.acceptVans(current);
            ush.updateState(arr.length());
        }
    }

    private void deleteDoctors(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Deleting doctors.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("doctors_delete_count"),
                "Usuwanie starych doktorów/akwizytorów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDeleteDoctors());
            if (j.has("finished"))
                break;
            JSONArray arr = j.getJSONArray("doctorss_delete");
            JSONArray current = Doctors.deleteDoctors(arr, SellDroidUpdateService.this);
            conn.acceptDoctors(current);
            ush.updateState(arr.length());
        }
    }

    /**
     * Server-driven paging: no cursor is sent, and a reply holding products_finished ends the
     * loop. The loaders for state, customers, surveys, adnews, vans and doctors below follow the
     * same handshake.
     */
    private void updateProducts(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating products.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.PRODUCTS.count),
                "Aktualizacja bazy produktów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveProducts());
            if (j.has(TableUpdateDetails.PRODUCTS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PRODUCTS.array);
            // The model stores the batch and returns the array that is acknowledged back to the
            // server before the next batch is requested.
            JSONArray current = Product.bulkUpdateProducts(arr, SellDroidUpdateService.this);
            conn.acceptProducts(current);
            // Progress grows by the batch length, so the bar depends on productsCount from the
            // update info matching what the server sends.
            ush.updateState(arr.length());
        }
    }

    private void updateState(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating state.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.STATE.count),
                "Aktualizacja stanów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveState());
            if (j.has(TableUpdateDetails.STATE.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.STATE.array);
            // State batches are written through Product as well, with their own receive and accept
            // calls.
            JSONArray current = Product.bulkUpdateState(arr, SellDroidUpdateService.this);
            conn.acceptState(current);
            ush.updateState(arr.length());
        }
    }

    private void updateCustomers(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating customers.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.CUSTOMERS.count),
                "Aktualizacja bazy kontrahentów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveCustomers());
            if (j.has(TableUpdateDetails.CUSTOMERS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.CUSTOMERS.array);
            // Customers replace or extend the local table through Customer.bulkUpdate. In a full
            // update the table was emptied just before this.
            JSONArray current = Customer.bulkUpdate(arr, SellDroidUpdateService.this);
            conn.acceptCustomers(current);
            ush.updateState(arr.length());
        }
    }

    private void updateSurveys(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating surveys.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.SURVEYS.count),
                "Aktualizacja bazy ankiet.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveSurveys());
            if (j.has(TableUpdateDetails.SURVEYS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.SURVEYS.array);
            JSONArray current = Survey.bulkUpdate(arr, SellDroidUpdateService.this);
            conn.acceptSurveys(current);
            ush.updateState(arr.length());
        }
    }

    private long updateSurveys(JSONArray arr) throws JSONException {
        int len = arr.length();
        Survey.bulkUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateAdnews(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating adnews.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.ADNEWS.count),
                "Aktualizacja bazy gazetek.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveAdnews());
            if (j.has(TableUpdateDetails.ADNEWS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.ADNEWS.array);
            JSONArray current = Adnews.bulkUpdate(arr, SellDroidUpdateService.this);
            conn.acceptAdnews(current);
            ush.updateState(arr.length());
        }
    }

    private void updateVans(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating vans.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.VANS.count),
                "Aktualizacja bazy vanów/kierowców.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveVans());
            if (j.has(TableUpdateDetails.VANS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.VANS.array);
            JSONArray current = Vans.bulkUpdate(arr, SellDroidUpdateService.this);
            conn.acceptVans(current);
            ush.updateState(arr.length());
        }
    }

    private void updateDoctors(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Log.i("selldroid info", "Updating docs.");
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt(TableUpdateDetails.DOCTORS.count),
                "Aktualizacja bazy Doktorów/Akwizytorów.");
        ush.updateState(0);
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveDoctors());
            if (j.has(TableUpdateDetails.DOCTORS.finished))
                break;
            JSONArray arr = j.getJSONArray(TableUpdateDetails.DOCTORS.array);
            JSONArray current = Doctors.bulkUpdate(arr, SellDroidUpdateService.this);
            conn.acceptDoctors(current);
            ush.updateState(arr.length());
        }
    }

    /**
     * Cursor paging: the last "x" of each page is passed back as from for the next request,
     * starting at 0. The array key is read before the finished check, so the final reply must
     * still carry an invheaders array or getJSONArray throws. Inv positions, packaging,
     * vindication, discounts and promotions work the same way.
     */
    private void updateInvHeaders(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            String str = conn.receiveInvHeaders(from);
            JSONObject j = new JSONObject(str);
            JSONArray arr = j.getJSONArray(TableUpdateDetails.INVHEADERS.array);
            if (j.has(TableUpdateDetails.INVHEADERS.finished))
                break;
            from = updateInvHeaders(arr);
            ush.updateState(arr.length());
        }
    }

    /**
     * Returns 0 for an empty page, which makes the next request start again from 0.
     */
    private long updateInvHeaders(JSONArray arr) throws JSONException {
        int len = arr.length();
        InvHeaders.bulkUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateInvPositions(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            String str = conn.receiveInvPositions(from);
            JSONObject j = new JSONObject(str);
            JSONArray arr = j.getJSONArray(TableUpdateDetails.INVPOSITIONS.array);
            if (j.has(TableUpdateDetails.INVPOSITIONS.finished))
                break;
            from = updateInvPositions(arr);
            ush.updateState(arr.length());
        }
    }

    private long updateInvPositions(JSONArray arr) throws JSONException {
        int len = arr.length();
        InvPosition.bulkUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updatePackaging(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            String str = conn.receivePackaging(from);
            JSONObject j = new JSONObject(str);
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PACKAGING.array);
            if (j.has(TableUpdateDetails.PACKAGING.finished))
                break;
            from = updatePackaging(arr);
            ush.updateState(arr.length());
        }
    }

    private long updatePackaging(JSONArray arr) throws JSONException {
        int len = arr.length();
        Packaging.bulkUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateVindication(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            String str = conn.receiveVindication(from);
            JSONObject j = new JSONObject(str);
            JSONArray arr = j.getJSONArray(TableUpdateDetails.VINDICATION.array);
            if (j.has(TableUpdateDetails.VINDICATION.finished))
                break;
            from = updateVindication(arr);
            ush.updateState(arr.length());
        }
    }

    private long updateVindication(JSONArray arr) throws JSONException {
        int len = arr.length();
        VindicationPosition.bulkUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateProductDiscount(UpdateStateHandler ush, SellDroidConnection conn) throws IOException,
            JSONException {
        long from = 0;
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveProductDiscout(from));
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PRODUCTDISCOUNTS.array);
            if (j.has(TableUpdateDetails.PRODUCTDISCOUNTS.finished))
                break;
            from = updateProductDiscount(arr);
            ush.updateState(arr.length());
        }
    }

    private long updateProductDiscount(JSONArray arr) throws JSONException {
        int len = arr.length();
        DiscountPosition.bulkProductDiscountUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateProductPromotion(UpdateStateHandler ush, SellDroidConnection conn) throws IOException,
            JSONException {
        long from = 0;
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveProductPromotion(from));
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PRODUCTPROMOTIONS.array);
            if (j.has(TableUpdateDetails.PRODUCTPROMOTIONS.finished))
                break;
            from = updateProductPromotion(arr);
            ush.updateState(arr.length());
        }
    }

    private long updateProductPromotion(JSONArray arr) throws JSONException {
        int len = arr.length();
        DiscountPosition.bulkProductPromotionUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updatePromotions(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            JSONObject j = new JSONObject(conn.receivePromotions(from));
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PROMOTIONS.array);
            if (j.has(TableUpdateDetails.PROMOTIONS.finished))
                break;
            from = updatePromotions(arr);
            ush.updateState(arr.length());
        }
    }

    private long updatePromotions(JSONArray arr) throws JSONException {
        int len = arr.length();
        DiscountPosition.bulkPromotionsUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updatePromoCond(UpdateStateHandler ush, SellDroidConnection conn) throws IOException, JSONException {
        long from = 0;
        for (;;) {
            JSONObject j = new JSONObject(conn.receivePromoCond(from));
            JSONArray arr = j.getJSONArray(TableUpdateDetails.PROMO_COND.array);
            if (j.has(TableUpdateDetails.PROMO_COND.finished))
                break;
            from = updatePromoCond(arr);
            ush.updateState(arr.length());
        }
    }

    private long updatePromoCond(JSONArray arr) throws JSONException {
        int len = arr.length();
        DiscountPosition.bulkPromoCondUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    private void updateGroupDiscount(UpdateStateHandler ush, SellDroidConnection conn) throws IOException,
            JSONException {
        long from = 0;
        for (;;) {
            JSONObject j = new JSONObject(conn.receiveGroupDiscout(from));
            JSONArray arr = j.getJSONArray(TableUpdateDetails.GROUPDISCOUNTS.array);
            if (j.has(TableUpdateDetails.GROUPDISCOUNTS.finished))
                break;
            from = updateGroupDiscount(arr);
            ush.updateState(arr.length());
        }
    }

    private long updateGroupDiscount(JSONArray arr) throws JSONException {
        int len = arr.length();
        DiscountPosition.bulkGroupDiscountUpdate(arr, SellDroidUpdateService.this);
        if (len == 0) {
            return 0l;
        }
        else {
            return arr.getJSONObject(len - 1).getLong("x");
        }
    }

    /**
     * Clamps done to total before reporting, because batch sizes can overshoot the count: a stage
     * of 100 receiving four pages of 30 reports 100, not 120.
     */
    private void updateListeners(int already, int max, String name) {
        if (already > max)
            already = max;
        Log.i("SellDroidUpdateService updateListeners", Integer.toString(already) + ":" + Integer.toString(max));
        for (Iterator<Listener> it = myListeners.iterator(); it.hasNext(); it.next().progress(already, max, name))
            ;
    }

    /**
     * Same cursor paging as the inv loaders. Here finished is checked before the array is read, so
     * the last reply needs no array.
     */
    private void updateSimpleTable(SimpleTableUpdateDetails details, UpdateStateHandler ush, SellDroidConnection conn)
            throws IOException, JSONException {
        long from = 0;
        for (;;) {
            String str = details.getUpdateString(conn, from);
            JSONObject j = new JSONObject(str);
            if (j.has(details.finished))
                break;
            JSONArray arr = j.getJSONArray(details.array);
            // The returned last id becomes from for the next request.
            from = updateSimpleTable(details.table, arr);
            ush.updateState(arr.length());
        }
    }

    /**
     * Describes one name table: the updInfo key holding its row count, the reply keys for the
     * finished marker and the batch array, the provider table to insert into, and the connection
     * call that fetches a page after most_new.
     */
    private enum SimpleTableUpdateDetails {

        GROUP1("group1Count", "group1_finished", "group1", SellDroidContentProvider.SimpleTables.GROUP1) {
            public String getUpdateString(SellDroidConnection conn, long most_new) throws IOException {
                return conn.receiveGroup1(most_new);
            }
        },
        GROUP2("group2Count", "group2_finished", "group2", SellDroidContentProvider.SimpleTables.GROUP2) {
            public String getUpdateString(SellDroidConnection conn, long most_new) throws IOException {
                return conn.receiveGroup2(most_new);
            }
        },
        GROUP3("group3Count", "group3_finished", "group3", SellDroidContentProvider.SimpleTables.GROUP3) {
            public String getUpdateString(SellDroidConnection conn, long most_new) throws IOException {
                return conn.receiveGroup3(most_new);
            }
        },
        CITIES("citiesCount", "cities_finished", "cities", SellDroidContentProvider.SimpleTables.CITIES) {
            public String getUpdateString(SellDroidConnection conn, long most_new) throws IOException {
                return conn.receiveCities(most_new);
            }
        },
        MAGASINES("magasinesCount", "magasines_finished", "magasines",
                SellDroidContentProvider.SimpleTables.MAGASINES) {
            public String getUpdateString(SellDroidConnection conn, long most_new) throws IOException {
                return conn.receiveMagasines(most_new);
            }
        };
        public final String array;
        public final String finished;
        public final String count;
        public final SellDroidContentProvider.SimpleTables table;

        private SimpleTableUpdateDetails(String count, String finished, String array,
                SellDroidContentProvider.SimpleTables table) {
            this.count = count;
            this.finished = finished;
            this.table = table;
            this.array = array;
        }

        /**
         * Each constant overrides this to call its own receive method on the connection.
         */
        public abstract String getUpdateString(SellDroidConnection conn, long most_new) throws IOException;
    }

    /**
     * JSON key triples, each a count key in updInfo, a finished marker and a batch array, for the
     * tables loaded by the dedicated methods. Only the finished and array keys of MESSAGES are
     * read.
     */
    private enum TableUpdateDetails {
        VINDICATION("vindicationCount", "vindication_finished", "vindication"), INVHEADERS("invheadersCount",
                "invheaders_finished", "invheaders"), INVPOSITIONS("invpositionsCount", "invpositions_finished",
                "invpositions"), GROUPDISCOUNTS("groupDiscountCount", "group_discount_finished", "group_discounts"), CUSTOMERS(
                "customersCount", "customers_finished", "customers"), PRODUCTS("productsCount", "products_finished",
                "products"), STATE("stateCount", "state_finished", "state"), PRODUCTDISCOUNTS("productDiscountCount",
                "product_discount_finished", "product_discount"), PRODUCTPROMOTIONS("productPromotionCount",
                "product_promotion_finished", "product_promotion"), PROMOTIONS("promotionsCount", "promotions_finished",
                "promotions"), PROMO_COND("promoCondCount", "promocond_finished", "promocond"), MESSAGES("",
                "finished_messages", "messages"), SURVEYS("surveysCount", "surveys_finished", "surveys"), ADNEWS(
                "adnewsCount", "adnews_finished", "adnews"), VANS("vansCount", "vans_finished", "vans"), DOCTORS(
                "doctorsCount", "doctors_finished", "doctors"),PACKAGING("packagingCount", "packaging_finished","packaging");
        public final String array;
        public final String finished;
        public final String count;

        private TableUpdateDetails(String count, String finished, String array) {
            this.array = array;
            this.finished = finished;
            this.count = count;
        }
    }

    /**
     * Sends the licence form as JSON over the licence connection. Null map values drop their keys,
     * since org.json's put removes a key given a null value.
     */
    private void sendLicenceInfo(Map<Integer, String> info) throws IOException, JSONException {
        Log.i("selldroid info", "starting request for new licence");
        Log.i("selldroid info", (new Date()).toLocaleString());

        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this); }

        JSONObject a = new JSONObject();
        a.put("company", info.get(COMPANY));
        a.put("name", info.get(NAME));
        a.put("surname", info.get(SURNAME));
        a.put("email", info.get(EMAIL));
        a.put("telephone", info.get(TELEPHONE));
        a.put("lic_max", info.get(LICMAX));
        a.put("lic_date", info.get(LICDATE));
        a.put("lic_no", info.get(LICNO));

        String str = mconnection.sendLicenceInfo(a);
        Log.i("selldroid info", "got: " + str);
        a = new JSONObject(str);

        // A licence in the reply is applied through LicenceManager. A reply with neither "licence"
        // nor "msg" changes nothing.
        if (a.has("licence")) {
            LicenceManager.INSTANCE.updateLicence(a.getJSONObject("licence"), mconnection, SellDroidUpdateService.this);
        }

        if (a.has("msg")) {
            Message msg = notifyHandler.obtainMessage();
            msg.what = SINGLEMESSAGE;
            // A "msg" text goes to the main thread as SINGLEMESSAGE, and each listener shows it.
            msg.obj = a.get("msg");
            notifyHandler.sendMessage(msg);
        }
        Log.i("selldroid info", "finished");
        Log.i("selldroid info", (new Date()).toLocaleString());
    }

    private void passMessage(String msg) {
        for (Iterator<Listener> it = myListeners.iterator(); it.hasNext(); it.next().showMessage(msg))
            ;
    }

    /**
     * Fetches and applies the licence. Without one, it throws with the server's "msg" text, or
     * with a fixed text when there is none. The exception fails the job, and its message reaches
     * listeners through error().
     */
    private void getLicenceOrThrow(SellDroidConnection conn) throws IOException, JSONException, Exception {
        Log.i("selldroid info", "Checking new licence...");
        Log.i("selldroid info", (new Date()).toLocaleString());
        UpdateStateHandler ush = new UpdateStateHandler(1, "Pobieram informacje licencyjne.");
        ush.updateState(0);
        String str = conn.getLicence();
        Log.i("selldroid info", "got:");
        Log.i("selldroid info", str);
        JSONObject a = new JSONObject(str);
        if (a.has("licence")) {
            LicenceManager.INSTANCE.updateLicence(a.getJSONObject("licence"), conn, SellDroidUpdateService.this);
        }
        else if (a.has("msg"))
            throw new Exception(a.getString("msg"));
        else
            throw new Exception("Brak licencji!");
        ush.updateState(1);
        // setInfo is reached only after a licence was applied, and its reply is only logged.
        str = conn.setInfo();
        Log.i("selldroid info", "wysylka");
        Log.i("selldroid info", str);
        Log.i("selldroid info", "finished");
        Log.i("selldroid info", (new Date()).toLocaleString());
    }

    private void synchPrefs(SellDroidConnection conn) throws IOException, JSONException {
        Logger.synch("ps", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(1, "Synchronizuję ustawienia.");
        ush.updateState(0);
        // Sends the current preferences and applies the server's reply to permissions, not to
        // preferences.
        String prefs = conn.synchPrefs(PreferencesManager.INSTANCE.getJSONForm(SellDroidUpdateService.this));
        JSONObject j = new JSONObject(prefs);
        PermissionManager.INSTANCE.updateFromJSON(j, SellDroidUpdateService.this);
        ush.updateState(1);
        Logger.synch("pk", SellDroidUpdateService.this);
    }

    /**
     * Uploads the second preferences form; the reply is ignored.
     */
    private void savePrefs(SellDroidConnection conn) throws IOException, JSONException {
        Logger.synch("psu", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(1, "Zapisuję ustawienia.");
        ush.updateState(0);
        conn.synchPrefs2(PreferencesManager.INSTANCE.getJSONForm2(SellDroidUpdateService.this));
        ush.updateState(1);
        Logger.synch("pku", SellDroidUpdateService.this);
    }

    /**
     * Downloads preferences over the update connection and applies them through
     * PreferencesManager.
     */
    private void recoverPrefs() throws IOException, JSONException {
        Logger.synch("phs", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(1, "Pobieram informacje o parametrach.");
        ush.updateState(0);
        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }
        JSONObject j = new JSONObject(mconnection.getPrefs());
        PreferencesManager.INSTANCE.updateFromJSON(new JSONObject(mconnection.getPrefs()), SellDroidUpdateService.this);
        Logger.synch("phk", SellDroidUpdateService.this);
    }

    private void recoverPreferences(SellDroidConnection conn, JSONObject j) throws IOException, JSONException {
        Logger.synch("phos", SellDroidUpdateService.this);
        if (j.isNull("b"))
            return;
        Logger.synch("phok", SellDroidUpdateService.this);
    }

    private void recoverHistory() throws IOException, JSONException {
        Logger.synch("hs", SellDroidUpdateService.this);
        new UpdateStateHandler(1, "Pobieram informacje o histori.").updateState(0);
        synchronized (connectionLock) { if (finish) return; mconnection = ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this); }

        // The history info holds start ids and counts for payments, orders and surveys, which are
        // fetched in that order.
        JSONObject updInfo = new JSONObject(mconnection.getHistoryInfo());
        recoverPayments(mconnection, updInfo);
        recoverOrders(mconnection, updInfo);
        recoverSurveys(mconnection, updInfo);
        Logger.synch("hk", SellDroidUpdateService.this);
    }

    /**
     * Pages payments from payment_id upward. A null payment_id returns right after the empty
     * progress stage and skips the closing Logger marker.
     */
    private void recoverPayments(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Logger.synch("hos", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("payments_count"), "Pobieram płatności.");
        ush.updateState(0);
        if (updInfo.isNull("payment_id")) {
            return;
        }
        else {
            long firstpayments_id = updInfo.getLong("payment_id");

            for (;;) {
                JSONObject j = new JSONObject(conn.getPayments(firstpayments_id));
                if (j.has("payments_finished"))
                    break;
                JSONArray payments = j.getJSONArray("payments");

                Payment.bulkUpdate(payments, SellDroidUpdateService.this);
                ush.updateState(payments.length());
                // The start advances by the page length: a start of 100 and a page of 25 make the
                // next request begin at 125.
                firstpayments_id += payments.length();
            }
        }
        Logger.synch("hok", SellDroidUpdateService.this);
    }

    /**
     * Same paging as payments, with survey_id as the start and surveysh as the batch key; a reply
     * holding surveysh_finished ends it.
     */
    private void recoverSurveys(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Logger.synch("hss", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("surveys_count"), "Pobieram ankiety.");
        ush.updateState(0);
        if (updInfo.isNull("survey_id")) {
            return;
        }
        else {
            long firstsurveys_id = updInfo.getLong("survey_id");
            for (;;) {
                JSONObject j = new JSONObject(conn.getSurveys(firstsurveys_id));
                if (j.has("surveysh_finished")) {
                    break;
                }
                JSONArray s_h = j.getJSONArray("surveysh");

                Surveysfill.bulkUpdate(s_h, SellDroidUpdateService.this);
                ush.updateState(s_h.length());
                firstsurveys_id += s_h.length();
            }
        }
        Logger.synch("hsk", SellDroidUpdateService.this);
    }

    /**
     * Fetches one order per request, passing the current id and then incrementing it, until a
     * reply has "finished". A null order_id skips the loop and its closing marker.
     */
    private void recoverOrders(SellDroidConnection conn, JSONObject updInfo) throws IOException, JSONException {
        Logger.synch("hzs", SellDroidUpdateService.this);
        UpdateStateHandler ush = new UpdateStateHandler(updInfo.getInt("orders_count"), "Pobieram zamówienia.");
        ush.updateState(0);
        if (updInfo.isNull("order_id")) {
            return;
        }
        else {
            long firstorder_id = updInfo.getLong("order_id");
            for (;;) {
                JSONObject j = new JSONObject(conn.getOrder(firstorder_id++));
                if (j.has("finished")) {
                    break;
                }
                // Each order is stored through OrderView.bulkInsert and advances progress by one.
                // Its positions are linked to products afterwards by the SQL in the GET_HISTORY
                // case.
                OrderView.bulkInsert(j.getJSONObject("order"), SellDroidUpdateService.this);
                ush.updateState(1);
            }
        }
        Logger.synch("hzk", SellDroidUpdateService.this);
    }

}
