/*
 * Shows the user's orders in five status tabs and lets the user confirm a pending order or ask for
 * a refund. Each time the activity resumes, loadOrderStatus fetches the list, and a successful
 * response goes to populateTabs. The tab fragments call back through onConfirmOrder and
 * onRefundOrder, which send requests and report the results in dialogs. Every callback sets the
 * shared canExit flag. When a plain dialog's OK is clicked, onPositiveClick uses that flag to
 * either finish or reload. An origin of 2, set through start, runs the screen in a cleared task
 * and brings DashboardActivity forward on finish.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.activity.fragment.OrderStatusFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.OrderStatusData;
import zendatia.ticketnew.android.ui.model.OrderStatusItems;
import zendatia.ticketnew.android.ui.model.PendingTransItem;
import zendatia.ticketnew.android.ui.model.PendingTransRequest;
import zendatia.ticketnew.android.ui.model.RefundItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v4.app.FragmentTransaction;
import unnamed.OrderStatusPagerAdapter;
import unnamed.TicketService;
import unnamed.ApiConfig;
import unnamed.TagLogger;
import unnamed.AppPreferences;

public class OrderStatusActivity extends BaseActivity implements OrderStatusFragment.OnOrderActionListener {
    private static final String logTag = TagLogger.getTagForClass(OrderStatusActivity.class);

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The order of these titles fixes the pager positions: index 0 is Pending and index 1 is
     * Upcoming, and populateTabs relies on that when it picks the opening tab. Server statuses are
     * matched to these titles ignoring case.
     */
    private static String[] tabTitles = new String[]{"Pending", "Upcoming", "Past", "Refunded", "Failed"};

    private TicketService apiService;
    /**
     * Set by onConfirmOrder and read only when the "dialog_confirm" dialog's OK is clicked, to
     * reopen seat selection for that order.
     */
    private OrderStatusItems selectedItems;
    /**
     * Read from the "from" extra; it stays 0 when there are no extras. The value 2 makes both
     * start and finish take their dashboard-related branches.
     */
    private int origin = 0;
    private String venueId;
    /**
     * Written by every network callback and read in onPositiveClick's default branch: true
     * finishes the activity, false reloads the order list.
     */
    private boolean canExit;
    /**
     * Reset to null before each pending check and then set to the response data, so it only ever
     * holds the latest result.
     */
    private PendingTransItem pendingTrans;

    /**
     * Builds exactly one fragment per title in tabTitles, so there are always five tabs. Each
     * title takes the first server entry whose status matches it. Entries whose status matches no
     * title are dropped.
     */
    private void populateTabs(ArrayList<OrderStatusData> orderStatusData) {

        // Clears the pages from the previous load, since this runs again on every reload.
        viewPager.removeAllViews();
        ArrayList<OrderStatusItems> emptyList = new ArrayList<>();
        boolean shouldFirstTabSelect = false;

        OrderStatusPagerAdapter adapter = new OrderStatusPagerAdapter(getSupportFragmentManager());
        for (String tab : tabTitles) {

            boolean tabExist = false;
            for (int i = 0; i < orderStatusData.size(); i++) {
                if (orderStatusData.get(i).getStatus().equalsIgnoreCase(tab)) {

                    // Set only for the Pending tab and only when it has items, and once true it
                    // stays true. Example: Pending has 0 items and Upcoming has 3, so the flag
                    // stays false and Upcoming opens.
                    if (!shouldFirstTabSelect)
                        shouldFirstTabSelect = tab.equalsIgnoreCase("pending") && orderStatusData.get(i).getOrderStatusItems().size() > 0;

                    adapter.addFragment(OrderStatusFragment.newInstance(orderStatusData.get(i).getOrderStatusItems(), tab), tab);
                    tabExist = true;
                    break;
                }
            }

            // A title with no server entry still gets a tab, backed by an empty list.
            if (!tabExist)
                adapter.addFragment(OrderStatusFragment.newInstance(emptyList, tab), tab);
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (shouldFirstTabSelect)
            viewPager.setCurrentItem(0); // pending
        else
            viewPager.setCurrentItem(1); // upcoming
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        setupToolbarTitle("Order Status", true);

        // Without extras, origin keeps 0 and venueId stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            origin = bundle.getInt("from");
            venueId = bundle.getString("venue_id");
        }

        // The service and views are set up here because onResume, which runs after onCreate, calls
        // loadOrderStatus, and its response uses them.
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void finish() {
        if (ApiConfig.isMaintenanceMode) {
            ApiConfig.isMaintenanceMode = false;
            AppPreferences.clearUserData(this);
        }

        // With origin 2, start ran this screen in a cleared task, so finishing would leave nothing
        // behind it. Reordering DashboardActivity to the front gives the user a screen to land on.
        if (origin == 2) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * With origin 2, the caller is finished. On API 11 and above this screen opens in a new,
     * cleared task; below API 11 sendClearAllBroadcast is called instead. Other origins just open
     * this screen on top of the caller with the opposite transition.
     */
    public static void start(BaseActivity activity, int origin, String venueId) {
        Intent intent = new Intent(activity, OrderStatusActivity.class);
        intent.putExtra("from", origin);
        intent.putExtra("venue_id", venueId);
        if (origin == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                sendClearAllBroadcast();
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                activity.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
            // The caller is finished before startActivity, so it does not remain under this
            // screen.
            activity.finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onConfirmOrder(OrderStatusItems pendingData) {
        // Kept so that the "dialog_confirm" OK in onPositiveClick can hand the same order to
        // SeatSelectionActivity.
        selectedItems = pendingData;
        checkPendingTransaction(pendingData);
    }

    /**
     * Sends the order's seat info, auth code, transaction id and the user's email to
     * confirmPendingTrans. The status in the response chooses the next step: 1 opens
     * TicketActivity with the order's view URL, 2 shows a confirm dialog that leads to reselecting
     * seats, and any other value shows the server's message.
     */
    private void checkPendingTransaction(final OrderStatusItems items) {
        showProgress();
        pendingTrans = null;
        PendingTransRequest request = new PendingTransRequest(items.getSeatinfo(),
                items.getSeatinfo(), items.getSVRAuthCode(), AppPreferences.getUserEmail(this),
                items.getTransaction_id(), 0);
        apiService.confirmPendingTrans(request).enqueue(new Callback<ResponseItem<PendingTransItem>>() {
            @Override
            public void onFailure(Call<ResponseItem<PendingTransItem>> call, Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(logTag, t.toString());
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<PendingTransItem>> call, Response<ResponseItem<PendingTransItem>> response) {

                try {
                    if (response != null) {
                        // A null body makes the next line's field read throw. The catch below then
                        // shows the common error with canExit true.
                        ResponseItem<PendingTransItem> responseItem = response.body();
                        canExit = responseItem.canexitview;
                        TagLogger.logIfLoggable(logTag, "status" + responseItem.status);
                        pendingTrans = responseItem.data;
                        // When data is null, no dialog is shown, and only the progress indicator
                        // is hidden in finally.
                        if (pendingTrans != null) {
                            TagLogger.logIfLoggable(logTag, pendingTrans.getStatus_message());
                            switch (pendingTrans.getStatus()) {
                                case 1:
                                    TicketActivity.start(OrderStatusActivity.this, items.getOrderViewURL(), 2);
                                    break;
                                case 2:
                                    // The dialog cannot be cancelled, so the user has to answer
                                    // it.
                                    CustomDialogFragment dialog = new CustomDialogFragment().setCancelableFlag(false)
                                            .setContent(responseItem.error);
                                    // The "dialog_confirm" tag is what onPositiveClick matches to
                                    // reopen seat selection.
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.add(dialog, "dialog_confirm");
                                    dialog.show(transaction, "dialog_confirm");
                                    break;
                                default:
                                    showErrorDialog(pendingTrans.getStatus_message(), false);
                                    break;
                            }
                        }
                    } else {
                        canExit = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }

    @Override
    public void onRefundOrder(OrderStatusItems pendingData) {
        refundOrder(pendingData);
    }

    /**
     * Sends the order's transaction and venue ids, as strings, together with the user's email to
     * the refund endpoint. On success, the refund item's value is shown; otherwise the server's
     * error text is shown. Either way, canExit comes from the response.
     */
    private void refundOrder(final OrderStatusItems orderData) {
        showProgress();
        AbortRequest request = new AbortRequest(ApiConfig.platformId, "4", String.valueOf(orderData.getTransaction_id()),
                String.valueOf(orderData.getVenue_Id()), AppPreferences.getUserEmail(this));
        apiService.refund(request).enqueue(new Callback<ResponseItem<RefundItem>>() {

            @Override
            public void onFailure(Call<ResponseItem<RefundItem>> call, Throwable t) {
                hideProgressIfAttached();
                TagLogger.logDisabled(logTag, t.toString());
                canExit = true;
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<RefundItem>> call, Response<ResponseItem<RefundItem>> response) {
                try {
                    // A null body shows nothing and leaves canExit as it was; only the progress
                    // indicator is hidden.
                    if (response.body() != null) {
                        ResponseItem<RefundItem> responseItem = response.body();
                        canExit = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            RefundItem refundItem = responseItem.data;
                            showErrorDialog(refundItem.getValue(), false);
                        } else {
                            showErrorDialog(responseItem.error, false);
                        }
                    }
                } catch (Exception e) {
                    canExit = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        super.onNegativeClick(dialog);
    }

    /**
     * Tag "dialog_confirm" restarts seat selection in RESELECT mode with the stored order and its
     * ticket count. Every other dialog, including the error dialogs, either finishes the activity
     * or reloads the list depending on canExit.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        super.onPositiveClick(dialog);
        switch (dialog.getTag()) {
            case "dialog_confirm":
                SeatSelectionActivity.startWithOrderStatus(this, selectedItems,
                        String.valueOf(selectedItems.getNoOfTickets()), ShowClassActivity.SelectionMode.RESELECT);
                break;
            default:
                if (canExit)
                    finish();
                else
                    loadOrderStatus();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrderStatus();
    }

    /**
     * Fetches the orders for the stored user email. On success, the tabs are rebuilt. A
     * non-success status shows the server error with canExit taken from the response. A null body
     * or an exception shows the common error with canExit true.
     */
    private void loadOrderStatus() {
        showProgress();
        apiService.getOrderStatus(AppPreferences.getUserEmail(this)).enqueue(new Callback<ResponseItem<ArrayList<OrderStatusData>>>() {
            @Override
            public void onFailure(Call<ResponseItem<ArrayList<OrderStatusData>>> call, Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(logTag, t.toString());
                hideProgressIfAttached();
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<ArrayList<OrderStatusData>>> call, Response<ResponseItem<ArrayList<OrderStatusData>>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<ArrayList<OrderStatusData>> responseItem = response.body();
                        canExit = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success))
                            populateTabs(responseItem.data);
                        else
                            showErrorDialog(responseItem.error, false);
                    } else {
                        canExit = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }
}
