/*
 * Lets a user pick cinema seats for one show and then either books them as a new order or
 * resubmits them for an existing order in RESELECT mode. A caller starts it through one of the two
 * static start methods, which pass the data as intent extras; onCreate reads them through
 * initViews, and every onResume clears the selection and calls loadSeats, which fetches the seat
 * map and draws one button per seat. Seat clicks update selectedSeatIds, selectedSeatNames and
 * selectedCount together. The proceed button checks the count, joins the selection into comma
 * lists and may show massage and level-message dialogs. Their answers come back through
 * onPositiveClick and onNegativeClick, keyed by fragment tag, and lead to checkPendingTransaction
 * or bookSeats. Each server reply sets canExitView, which decides whether confirming an error
 * dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.BookSeatRequest;
import zendatia.ticketnew.android.ui.model.BookingTransItem;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.MovieItem;
import zendatia.ticketnew.android.ui.model.OrderStatusItems;
import zendatia.ticketnew.android.ui.model.PendingTransItem;
import zendatia.ticketnew.android.ui.model.PendingTransRequest;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.RowItem;
import zendatia.ticketnew.android.ui.model.SeatItem;
import zendatia.ticketnew.android.ui.model.SeatsData;
import zendatia.ticketnew.android.ui.model.ShowClassData;
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.TransItem;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v4.content.ContextCompat;
import com.google.gson.Gson;
import unnamed.TicketService;
import unnamed.ApiConfig;
import unnamed.TagLogger;
import unnamed.AppPreferences;
import unnamed.DisplayUtils;
import unnamed.Bootstrap;

public class SeatSelectionActivity extends BaseActivity {
    /**
     * Tag passed to every TagLogger call in the network callbacks below.
     */
    public static final String logTag = TagLogger.getTagForClass(SeatSelectionActivity.class);
    /**
     * Intent extra key for the SelectionMode; both start methods write it and initViews reads it
     * twice, from the intent and again from its extras bundle.
     */
    public static String modeExtrasKey = "extras_mode";
    /**
     * Intent extra key for the seat count as a string; initViews parses it into maxSeats, and
     * loadSeats sends the raw string to getSeats.
     */
    public static String seatCountExtrasKey = "count";
    // Toggles a seat (and its twin seat, if any) in the current selection
    View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception while toggling is printed and swallowed, so a failure part way through
            // leaves whatever counters, lists and backgrounds were already changed.
            try {

                // Display name of the seat, stored by drawSeats under btn_seat_desc; it goes into
                // selectedSeatNames next to the id.
                String seatName = (String) v.getTag(R.string.btn_seat_desc);

                // drawSeats sets this tag only on available seats, which are also the only buttons
                // given this listener, so a clicked button carries a Boolean here.
                boolean isTwinSeat = (boolean) v.getTag(R.string.btn_is_twin_seat);
                if (isTwinSeat) {
                    String otherTwinSeatId = (String) v.getTag(R.string.btn_twin_seat_id);
                    String currentSeatId = (String) v.getTag();
                    // drawSeats sets each button's plain tag to its seat id, so findViewWithTag on
                    // the twin id locates the partner button in the seat table.
                    Button otherTwinSeat = (Button) seatTable.findViewWithTag(otherTwinSeatId);

                    // A pair is judged selected by its partner's id alone; both ids are always
                    // added and removed together, so checking one is enough.
                    if (!selectedSeatIds.contains(otherTwinSeatId)) {
                        // A pair needs room for two seats. With maxSeats 4, a pair is accepted
                        // while selectedCount is 0, 1 or 2, which gives at most 4; at 3 the pair
                        // would make 5, so the snackbar is shown instead.
                        if (selectedCount < maxSeats - 1) {
                            selectedCount += 2;
                            selectedSeatIds.add(otherTwinSeatId);
                            selectedSeatIds.add(currentSeatId);

                            selectedSeatNames.add(seatName);
                            selectedSeatNames.add((String) otherTwinSeat.getTag(R.string.btn_seat_desc));
                            v.setBackgroundResource(R.drawable.selected_seats);
                            otherTwinSeat.setBackgroundResource(R.drawable.selected_seats);

                        } else {

                            Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        // Deselecting a pair drops both ids and both names;
                        // ArrayList.remove(Object) removes the first equal entry, matched by
                        // String.equals.
                        selectedCount -= 2;
                        selectedSeatIds.remove(otherTwinSeatId);
                        selectedSeatIds.remove(currentSeatId);

                        selectedSeatNames.remove(seatName);
                        selectedSeatNames.remove(otherTwinSeat.getTag(R.string.btn_seat_desc));

                        v.setBackgroundResource(R.drawable.available_seats);
                        otherTwinSeat.setBackgroundResource(R.drawable.available_seats);
                    }

                } else {

                    // The plain tag is the seat id, so the selection is looked up by id and not by
                    // button identity.
                    if (!selectedSeatIds.contains(v.getTag())) {

                        // A single seat fits while the count is below the limit: with maxSeats 2
                        // and one seat chosen, the count goes to 2, and the next new seat hits the
                        // max message.
                        if (selectedCount < maxSeats) {

                            selectedCount++;

                            selectedSeatIds.add((String) v.getTag());
                            selectedSeatNames.add(seatName);

                            v.setBackgroundResource(R.drawable.selected_seats);
                        } else {
                            // Every listed mode shows the same max-seat message.
                            switch (mode) {

                                case RESELECT:
                                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                                    break;

                                case BOTH:
                                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                                    break;

                                case MANUAL:
                                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } else {
                        // Deselection reverses the add: the count drops by one, and the id, the
                        // name and the background are restored.
                        selectedCount--;

                        selectedSeatIds.remove(v.getTag());
                        selectedSeatNames.remove(seatName);

                        v.setBackgroundResource(R.drawable.available_seats);
                    }
                }

                // The shown price is count times ticketRate, put into the currency_label format;
                // for example 3 seats at 120.0 give String.valueOf(360.0), which is "360.0".
                priceText.setText(getString(R.string.currency_label, String.valueOf(selectedCount * ticketRate)));
                countText.setText(String.valueOf(selectedCount));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    // Data Objects
    private SeatItem seatItem;
    private VenueItem venueItem;
    private ShowTimeData showTime;
    private ShowClassData showClass;
    private MovieItem movieItem;
    private VenueDateItem venueDate;
    private ConfigItem configItem;
    private TransItem transItem;
    private OrderStatusItems orderStatus;
    /**
     * Status returned by the reselect-pending call. When the dialog tagged dialog_reselect_seat is
     * confirmed, a value of 1 opens TicketActivity and any other value opens OrderStatusActivity.
     */
    private int pendingStatus = 0;
    // Booking Data
    private int venueId;
    private int eventId;
    private int levelId;
    private int taxId;
    /**
     * Per-seat price from the last successful seat load. It is 0 until loadSeats succeeds, so the
     * price label first shows 0.0.
     */
    private double ticketRate;
    private double advanceAmount = 0;
    /**
     * Raw seat-count extra. It is parsed into maxSeats and also sent unchanged as the count
     * parameter of getSeats.
     */
    private String seatCountText;
    /**
     * Level notice from the seat response, trimmed; confirmLevelMessage shows it as HTML-stripped
     * text before booking continues.
     */
    private String levelMessage;
    private String eventDate;
    /**
     * Seat ids in the order they were clicked, kept index for index with selectedSeatNames;
     * proceedBooking joins both lists.
     */
    private ArrayList<String> selectedSeatIds;
    private ArrayList<String> selectedSeatNames;
    /**
     * Comma-joined ids and names built by proceedBooking. They are null until proceed runs, and
     * bookSeats and checkPendingTransaction read them.
     */
    private StringBuilder seatIds;
    private StringBuilder seatNames;
    // Flags
    private boolean isFbAvailable = false;
    /**
     * Massage-chair flags, set in proceedBooking or by the massage dialog answer, and sent to the
     * server in BookSeatRequest.
     */
    private boolean isMassageSelected;
    private boolean isMassageAccepted;
    // Extras
    private ShowClassActivity.SelectionMode mode = null;
    /**
     * Upper bound on selected seats, 10 by default, replaced by the parsed count extra. Being
     * static, it is shared by every instance and keeps the last parsed value.
     */
    private static int maxSeats = 10;
    /**
     * Number of seats currently selected. The click listener keeps it equal to the size of
     * selectedSeatIds, and onResume resets it to 0.
     */
    private int selectedCount = 0;
    private float animScale = 1f;
    private TextView priceText;
    private TextView countText;
    /**
     * Seat buttons go into seatTable and row labels into seatDescTable. drawSeats adds one row to
     * each per RowItem, so the two tables line up row by row.
     */
    private TableLayout seatTable;
    private TableLayout seatDescTable;
    private TextView costLabel;
    // Retrofit
    private TicketService bookingApi;
    /**
     * Set when initViews hides the cost label and the price text for the chosen show class.
     */
    private boolean isPriceHidden = false;
    /**
     * Set from every server reply, and to true on a null body, a parse exception or a network
     * failure. onPositiveClick finishes the activity for the dialog_error tag only when it is
     * true.
     */
    private boolean canExitView;

    /**
     * Plays a circular reveal from the centre of the dialog window. The end radius is the distance
     * from the centre to a corner, so the circle covers the whole window: a 600×400 window gives
     * cx 300, cy 200 and a radius of about 360.6. Before Lollipop the dialog just appears. It is
     * called from onShow, when the window already has its size.
     */
    private void revealDialog(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = dialog.getWindow().getDecorView();
            int cx = decorView.getWidth() / 2;
            int cy = decorView.getHeight() / 2;
            //calculate the radius of the circle
            //and then create the actual animator
            float radius = (float) Math.hypot(cx, cy);
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(
                    decorView, cx, cy, 0, radius);

            //interpolator
            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            //set duration and start it
            revealAnimator.setDuration(300);
            revealAnimator.start();
        }
    }

    /**
     * Opens the screen for a new booking and packs the whole show chain as extras under the keys
     * initViews reads outside RESELECT. The calling activity is finished after the new one starts.
     */
    public static void startWithShowTime(BaseActivity activity, ConfigItem configItem, MovieItem movieItem, VenueDateItem venueDate, ShowTimeData showTime, ShowClassData showClass, String count, ShowClassActivity.SelectionMode mode, VenueItem venueItem) {
        Intent intent = new Intent(activity, SeatSelectionActivity.class);
        intent.putExtra("extras_config_item", configItem);
        intent.putExtra("extras_movie_item", movieItem);
        intent.putExtra("extras_date_item", venueDate);
        intent.putExtra("extras_show_time", showTime);
        intent.putExtra("extras_show_class", showClass);

        intent.putExtra(seatCountExtrasKey, count);
        intent.putExtra(modeExtrasKey, mode);
        intent.putExtra("extras_venue_item", venueItem);


        activity.startActivity(intent);

        // Custom transitions are applied only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }

        activity.finish();
    }

    /**
     * Opens the screen for an existing order. It passes only the order status, the count and the
     * mode, which is the set initViews reads in the RESELECT branch.
     */
    public static void startWithOrderStatus(BaseActivity activity, OrderStatusItems status, String count, ShowClassActivity.SelectionMode mode) {
        Intent intent = new Intent(activity, SeatSelectionActivity.class);
        intent.putExtra("order_status_item", status);

        intent.putExtra(seatCountExtrasKey, count);
        intent.putExtra(modeExtrasKey, mode);

        activity.startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }

        activity.finish();
    }

    /**
     * Rebuilds both tables from scratch, so a reload after onResume replaces the old map instead
     * of adding to it. Each RowItem gives a label row in seatDescTable and a button row in
     * seatTable, both of height buttonSize.
     */
    private void drawSeats(SeatItem seatItem) {
        seatDescTable.removeAllViews();
        seatTable.removeAllViews();

        ArrayList<RowItem> rows = new ArrayList<>(seatItem.getRows());
        int buttonSize;
        int textSize;

        // The screen category picks the button size in dp and the label text size: category 2
        // gives 28dp buttons with text size 16, and unknown categories fall back to 24dp with 14.
        switch (DisplayUtils.getScreenCategory()) {
            case 1:
                buttonSize = DisplayUtils.dpToPixels(24, this);
                textSize = 12;
                break;
            case 2:
                buttonSize = DisplayUtils.dpToPixels(28, this);
                textSize = 16;
                break;
            case 3:
                buttonSize = DisplayUtils.dpToPixels(38, getBaseContext());
                textSize = 16;
                break;
            case 4:
                buttonSize = DisplayUtils.dpToPixels(26, this);
                textSize = 14;
                break;
            default:
                buttonSize = DisplayUtils.dpToPixels(24, this);
                textSize = 14;
                break;
        }

        TableRow.LayoutParams tlParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Label cells get the same height as seat buttons, so each label lines up with its seat
        // row.
        TableRow.LayoutParams trParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);

        for (int i = 0; i < rows.size(); i++) {
            RowItem row = rows.get(i);
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(tlParams);
            tableRow.setPadding(0, 0, 0, 3);

            TableRow rowDescTable = new TableRow(this);
            rowDescTable.setLayoutParams(tlParams);
            rowDescTable.setPadding(0, 0, 0, 3);


            // All whitespace is removed from the row description, so a blank or space-only name
            // becomes empty.
            String rowName = row.getRowDesc().replaceAll("\\s+", "");

            TextView rowNameTxt = new TextView(this);
            rowNameTxt.setLayoutParams(trParams);
            rowNameTxt.setPadding(6, 6, 6, 6);
            rowNameTxt.setTextSize(textSize);
            rowNameTxt.setGravity(Gravity.CENTER);
            rowNameTxt.setTextColor(Color.WHITE);
            rowNameTxt.setBackgroundColor(ContextCompat.getColor(this, R.color.black));


            if (!TextUtils.isEmpty(rowName)) {
                rowNameTxt.setText(rowName);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so rows without a name still
                // line up with the seat table.
                rowNameTxt.setVisibility(View.INVISIBLE);
            }
            // The minimum size keeps a short label at least as large as one seat button.
            rowNameTxt.setMinimumWidth(buttonSize);
            rowNameTxt.setMinimumHeight(buttonSize);
            rowDescTable.addView(rowNameTxt);

            TableRow.LayoutParams seatParams = new TableRow.LayoutParams(buttonSize, buttonSize);
            ArrayList<SeatsData> seats = new ArrayList<>(row.getSeats());

            // Left-to-right maps list index 0 to the leftmost button. The else branch walks the
            // list backwards, so index 0 ends up at the right end.
            if (seatItem.isLeftToRight()) {
                // Left to Right
                for (int j = 0; j < seats.size(); j++) {
                    SeatsData seatInfo = seats.get(j);

                    Button btnSeat = new Button(this);

                    // Passages are transparent, unclickable placeholders that keep the seat grid
                    // spacing; they get no listener and no twin tags.
                    if (seatInfo.isPassage()) {
                        btnSeat.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        // Booked seats show the blocked drawable, available ones get the listener
                        // and twin tags, and any other seat shows the disabled drawable; only
                        // available seats can be selected.
                        if (seatInfo.isBooked()) {
                            btnSeat.setBackgroundResource(R.drawable.blocked_seats);
                            btnSeat.setClickable(false);
                        } else if (seatInfo.isAvailable()) {
                            btnSeat.setBackgroundResource(R.drawable.available_seats);
                            btnSeat.setOnClickListener(seatClickListener);
                            btnSeat.setClickable(true);
                            btnSeat.setTag(R.string.btn_is_selected, false);
                            btnSeat.setTag(R.string.btn_is_twin_seat, seatInfo.isTwinSeat());
                            btnSeat.setTag(R.string.btn_twin_seat_id, seatInfo.getTwinSeatId());
                        } else {
                            btnSeat.setBackgroundResource(R.drawable.disabled_seats);
                            btnSeat.setClickable(false);
                        }
                    }
                    // The plain tag holds the seat id; the click listener and findViewWithTag both
                    // depend on it.
                    btnSeat.setTag(seatInfo.getSeatId());
                    btnSeat.setLayoutParams(seatParams);
                    btnSeat.setTag(R.string.btn_seat_id, seatInfo.getSeatId());
                    btnSeat.setTag(R.string.btn_seat_desc, seatInfo.getSeatName());
                    tableRow.addView(btnSeat);
                }
            } else {

                // Right to Left
                for (int j = seats.size() - 1; j >= 0; j--) {
                    SeatsData seatInfo = seats.get(j);
                    Button btnSeat = new Button(this);
                    btnSeat.setLayoutParams(seatParams);

                    if (seatInfo.isPassage()) {
                        btnSeat.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        if (seatInfo.isBooked()) {
                            btnSeat.setBackgroundResource(R.drawable.blocked_seats);
                            btnSeat.setClickable(false);
                        } else if (seatInfo.isAvailable()) {
                            btnSeat.setBackgroundResource(R.drawable.available_seats);
                            btnSeat.setOnClickListener(seatClickListener);
                            btnSeat.setClickable(true);
                            btnSeat.setTag(R.string.btn_is_selected, false);
                            btnSeat.setTag(R.string.btn_is_twin_seat, seatInfo.isTwinSeat());
                            btnSeat.setTag(R.string.btn_twin_seat_id, seatInfo.getTwinSeatId());
                        } else {
                            btnSeat.setBackgroundResource(R.drawable.disabled_seats);
                            btnSeat.setClickable(false);
                        }
                    }
                    btnSeat.setTag(seatInfo.getSeatId());
                    btnSeat.setLayoutParams(seatParams);
                    btnSeat.setTag(R.string.btn_seat_id, seatInfo.getSeatId());
                    btnSeat.setTag(R.string.btn_seat_desc, seatInfo.getSeatName());
                    tableRow.addView(btnSeat);
                }
            }

            this.seatTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT));

            seatDescTable.addView(rowDescTable, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shrinks the dialog from a corner-to-centre radius down to 0 and dismisses it in
     * onAnimationEnd, so the window stays on screen until the animation finishes. Before Lollipop
     * it dismisses at once.
     */
    private void dismissWithReveal(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = dialog.getWindow().getDecorView();
            int cx = decorView.getWidth() / 2;
            int cy = decorView.getHeight() / 2;
            //calculate the radius of the circle
            //and then create the actual animator
            float radius = (float) Math.hypot(cx, cy);
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(
                    decorView, cx, cy, radius, 0);

            //interpolator
            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            //set duration and start it
            revealAnimator.setDuration(300);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            revealAnimator.start();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Reads the mode first to pick the toolbar title, creates the API service and the selection
     * lists, binds the views and wires the buttons, then fills the booking ids and header text
     * from whichever set of extras the mode implies.
     */
    private void initViews() {
        mode = (ShowClassActivity.SelectionMode) getIntent().getSerializableExtra(modeExtrasKey);
        if (mode == ShowClassActivity.SelectionMode.RESELECT) {
            setupToolbarTitle("ReSelect Seat(s)", true);
        } else {
            setupToolbarTitle("Select Seat(s)", true);
        }

        // The service interface is built from the application's shared Retrofit instance.
        bookingApi = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        // The lists are created here because onResume clears them right after onCreate.
        selectedSeatIds = new ArrayList<>();
        selectedSeatNames = new ArrayList<>();

        seatTable = ((TableLayout) findViewById(R.id.tlSeat));
        seatDescTable = ((TableLayout) findViewById(R.id.tlSeatDesc));

        TextView movieName = ((TextView) findViewById(R.id.txt_movie_name));
        TextView movieAlias = ((TextView) findViewById(R.id.txt_movie_name_full));
        TextView showTheatre = ((TextView) findViewById(R.id.txt_show_screen));
        TextView showTime = ((TextView) findViewById(R.id.txt_show_date));
        ImageView infoButton = ((ImageView) findViewById(R.id.img_movie_info));

        priceText = ((TextView) findViewById(R.id.txt_ticket_price));
        costLabel = ((TextView) findViewById(R.id.lbl_cost));
        countText = ((TextView) findViewById(R.id.txt_ticket_count));

        Button proceedButton = (Button) findViewById(R.id.btnProceed);
        RelativeLayout priceLayout = (RelativeLayout) findViewById(R.id.rly_ticket_info);
        RelativeLayout movieDetailLayout = (RelativeLayout) findViewById(R.id.rly_movie_details);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedBooking(v);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMovieInfoDialog();
            }
        });

        Bundle bundle = this.getIntent().getExtras();

        // Any failure while reading extras is only printed; the ids then keep their defaults of 0,
        // and maxSeats keeps its previous static value.
        try {
            mode = (ShowClassActivity.SelectionMode) bundle.getSerializable(modeExtrasKey);
            // In RESELECT the venue, event and level ids all come from the order being changed.
            if (mode == ShowClassActivity.SelectionMode.RESELECT) {
                orderStatus = bundle.getParcelable("order_status_item");
                seatCountText = bundle.getString(seatCountExtrasKey);

                venueId = orderStatus.getVenue_Id();
                eventId = orderStatus.getEventId();
                levelId = orderStatus.getLevelId();


                movieName.setText(orderStatus.getMovie_Description());
                movieAlias.setText(orderStatus.getMovie_Description());
                // The order supplies a single show date string, which fills the date line.
                showTime.setText(getString(R.string.show_date_time, orderStatus.getShowDate()));
                showTheatre.setText(orderStatus.getVenue());

            } else {
                // Outside RESELECT the ids come from the venue and show-class parcels passed by
                // startWithShowTime.
                configItem = bundle.getParcelable("extras_config_item");
                venueDate = bundle.getParcelable("extras_date_item");
                movieItem = bundle.getParcelable("extras_movie_item");
                this.showTime = bundle.getParcelable("extras_show_time");
                showClass = bundle.getParcelable("extras_show_class");

                seatCountText = bundle.getString(seatCountExtrasKey);

                venueItem = bundle.getParcelable("extras_venue_item");

                venueId = venueItem.getVenueId();
                // Without a show class, eventId and levelId stay 0 and the price views keep their
                // layout visibility.
                if (showClass != null) {

                    eventId = showClass.getEventId();
                    levelId = showClass.getLevelID();

                    // The price is hidden when the class has an advance amount or its rate
                    // visibility is not 1. For example, advance 0 and rateVisible 1 show the
                    // price, while advance 50 hides it.
                    if (showClass.getAdvanceAmount() != 0 || showClass.isRateVisible() != 1 || mode == ShowClassActivity.SelectionMode.RESELECT) {
                        costLabel.setVisibility(View.GONE);
                        priceText.setVisibility(View.GONE);
                        isPriceHidden = true;
                    } else {
                        costLabel.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);
                        isPriceHidden = false;
                    }
                }

                movieName.setText(movieItem.getMovieName());
                movieAlias.setText(movieItem.getMovieName());
                // The date line joins the date and the show time with " @", giving the form
                // "<date> @<time>".
                showTime.setText(getString(R.string.show_date_time, venueDate.getDate() + " @" + this.showTime.getShowTime()));
                showTheatre.setText(this.showTime.getTheatreName());
            }

            // A non-numeric count throws NumberFormatException, which is caught below and leaves
            // maxSeats unchanged.
            if (seatCountText != null) {
                maxSeats = Integer.parseInt(seatCountText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the seat map asynchronously. seatItem is cleared first, so it only ever holds the
     * result of the latest load.
     */
    private void loadSeats() {
        showProgress();
        seatItem = null;
        bookingApi.getSeats(String.valueOf(venueId), String.valueOf(eventId), String.valueOf(levelId), seatCountText).enqueue(new Callback<ResponseItem<SeatItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<SeatItem>> call, Response<ResponseItem<SeatItem>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<SeatItem> seatResponse = response.body();
                        // canExitView is taken from the reply before the status check, so the
                        // server decides whether a following error dialog closes the screen.
                        canExitView = seatResponse.canexitview;
                        // On success the booking fields are copied from the seat data before
                        // drawSeats runs, and the price later uses this ticketRate.
                        if (seatResponse.status.equals(ResponseStatus.Success)) {
                            seatItem = seatResponse.data;
                            levelMessage = seatItem.getLevelMessage().trim();
                            ticketRate = seatItem.getTicketRate();
                            taxId = seatItem.getTaxId();
                            isFbAvailable = seatItem.isFBAvailable();
                            eventDate = seatItem.getEventDate();
                            advanceAmount = seatItem.getAdvanceAmount();
                            drawSeats(seatItem);
                            hideProgressIfAttached();
                        } else {
                            showErrorDialog(seatResponse.error, false);
                            hideProgressIfAttached();
                        }
                    } else {
                        // An empty body lets the error dialog close the screen.
                        canExitView = true;
                        hideProgressIfAttached();
                        showErrorDialog(getString(R.string.error_common_desc), false);
                        hideProgressIfAttached();
                    }
                } catch (Exception e) {
                    hideProgressIfAttached();
                    canExitView = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<SeatItem>> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
                TagLogger.logDisabled(logTag, t.toString());
                hideProgressIfAttached();
                // SocketTimeoutException is itself an IOException, so it must be tested first or
                // timeouts would show the offline message.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }
        });
    }

    /**
     * Shows the level notice with a cancel button before booking. Confirming it (tag dialog_lvm)
     * continues through onPositiveClick, while cancelling hits the default branch of
     * onNegativeClick and stops there. An empty notice, or RESELECT mode, continues straight away.
     */
    private void confirmLevelMessage() {
        if (!TextUtils.isEmpty(levelMessage) && !levelMessage.startsWith("\n") && mode != ShowClassActivity.SelectionMode.RESELECT) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            // Html.fromHtml followed by toString drops the markup and keeps only the plain text.
            dialogFragment.setContent(Html.fromHtml(levelMessage).toString())
                    .setNegativeText(getResources().getString(R.string.dialog_cancel))
                    .setCancelableFlag(false).show(getSupportFragmentManager(), "dialog_lvm");
        } else {
            continueBooking();
        }
    }

    /**
     * Reads movieItem, venueDate and showTime, which initViews fills only outside RESELECT; in
     * RESELECT it reads the order status instead.
     */
    private void showMovieInfoDialog() {

        // A titleless dialog that does not close on an outside touch, so the close icon with its
        // shrink animation is the way to dismiss it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.movie_info_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogMovie = ((TextView) dialog.findViewById(R.id.txt_dialog_movie));
        TextView dialogScreen = ((TextView) dialog.findViewById(R.id.txt_dialog_screen));
        TextView dialogDate = ((TextView) dialog.findViewById(R.id.txt_dialog_date));
        TextView dialogTime = ((TextView) dialog.findViewById(R.id.txt_dialog_time));
        ImageView dialogClose = ((ImageView) dialog.findViewById(R.id.img_dialog_close));

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithReveal(dialog);
            }
        });

        if (mode == ShowClassActivity.SelectionMode.RESELECT) {
            dialogMovie.setText(orderStatus.getMovie_Description());
            dialogDate.setText(getString(R.string.show_date_seat, orderStatus.getShowDate()));
            dialogTime.setText(getString(R.string.show_time_seat, orderStatus.getShowTime()));
            dialogScreen.setText(orderStatus.getVenue());
        } else {
            dialogMovie.setText(movieItem.getMovieName());
            dialogDate.setText(getString(R.string.show_date_seat, venueDate.getDate()));
            dialogTime.setText(getString(R.string.show_time_seat, showTime.getShowTime()));
            dialogScreen.setText(showTime.getTheatreName());
        }

        // A transparent window background lets the reveal show only the dialog's own layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The reveal starts in onShow because the decor view has no size before the dialog is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                revealDialog(dialog);
            }
        });
        dialog.show();
    }

    /**
     * RESELECT resubmits seats for the existing order; every other mode books them as a new order.
     */
    private void continueBooking() {
        if (mode == ShowClassActivity.SelectionMode.RESELECT) {
            checkPendingTransaction();
        } else {
            bookSeats();
        }
    }

    /**
     * Sends the joined ids and names together with the order's auth code, transaction id and the
     * stored user email. The reply only shows a status dialog, and the next step waits for that
     * dialog to be confirmed.
     */
    private void checkPendingTransaction() {
        showProgress();
        PendingTransRequest transRequest = new PendingTransRequest(seatIds.toString(), seatNames.toString(), orderStatus.getSVRAuthCode(), AppPreferences.getUserEmail(this), orderStatus.getTransaction_id(), 0);

        bookingApi.reselectPendingTrans(transRequest).enqueue(new Callback<ResponseItem<PendingTransItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<PendingTransItem>> call, Response<ResponseItem<PendingTransItem>> response) {
                hideProgressIfAttached();
                try {
                    if (response.body() != null) {
                        ResponseItem<PendingTransItem> pendingTransResponse = response.body();
                        canExitView = pendingTransResponse.canexitview;
                        PendingTransItem pendingData = pendingTransResponse.data;

                        // The status is kept in a field because onPositiveClick needs it later,
                        // when the user confirms the dialog.
                        pendingStatus = pendingData.getStatus();

                        // Non-cancelable, so the user must confirm it, which leads into the
                        // dialog_reselect_seat branch of onPositiveClick.
                        CustomDialogFragment dialogFragment = new CustomDialogFragment();
                        dialogFragment.setCancelableFlag(false)
                                .setContent(pendingData.getStatus_message())
                                .show(SeatSelectionActivity.this.getSupportFragmentManager(), "dialog_reselect_seat");
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<PendingTransItem>> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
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
        });
    }

    /**
     * Most request fields come from the last loaded seatItem; the seat lists come from
     * proceedBooking, the count from selectedCount and the venue from the extras.
     */
    private void bookSeats() {
        showProgress();
        BookSeatRequest bookSeatRequest = new BookSeatRequest(seatItem.getCharges3D(), seatItem.getAdvanceAmount(),
                Bootstrap.getClientInfo(this), seatItem.getEventDate(), seatItem.getEventId(),
                isMassageSelected, isMassageAccepted, seatItem.getLevelId(), seatItem.getLevelName(), seatItem.getMovieId(),
                seatItem.getMovieName(), seatNames.toString(), seatIds.toString(), seatItem.getShowId(), seatItem.getShowName(), seatItem.getTaxId(),
                seatItem.getTheatreId(), seatItem.getTheatreName(), seatItem.getTicketRate(), selectedCount, ApiConfig.platformId, 0, AppPreferences.getUserEmail(this), venueId);

        // The full request is logged as JSON through logIfLoggable.
        TagLogger.logIfLoggable(logTag, new Gson().toJson(bookSeatRequest, BookSeatRequest.class));
        bookingApi.bookSeat(bookSeatRequest).enqueue(new Callback<BookingTransItem>() {
            @Override
            public void onResponse(Call<BookingTransItem> call, Response<BookingTransItem> response) {
                hideProgressIfAttached();
                try {
                    if (response.body() != null) {
                        BookingTransItem bookingResponse = response.body();
                        canExitView = bookingResponse.canexitview;
                        TagLogger.logIfLoggable(logTag, bookingResponse.error + bookingResponse.status);
                        if (bookingResponse.status.equals(ResponseStatus.Success)) {
                            // transItem is kept in a field because onActivityResult passes it on
                            // to BookingInfoActivity.
                            SeatSelectionActivity.this.transItem = bookingResponse.data;

                            if (SeatSelectionActivity.this.transItem != null) {
                                TagLogger.logIfLoggable(logTag, "TransId: " + SeatSelectionActivity.this.transItem.getTicketNewTransactionID() + "\n TransRes: " + SeatSelectionActivity.this.transItem.getTransResult());
                                // The new transaction's id, code and time are saved to
                                // preferences.
                                AppPreferences.setPrevTransId(SeatSelectionActivity.this, String.valueOf(SeatSelectionActivity.this.transItem.getTicketNewTransactionID()));
                                AppPreferences.setPrevTransCode(SeatSelectionActivity.this, String.valueOf(SeatSelectionActivity.this.transItem.getTransaction_Code()));
                                AppPreferences.setPrevTransTime(SeatSelectionActivity.this, System.currentTimeMillis());

                                // The food-and-beverage screen comes first when available, then
                                // the contact-details screen if the transaction asks for it, and
                                // otherwise booking info. Only the contact-details branch finishes
                                // this activity.
                                if (isFbAvailable) {
                                    FabActivity.start(SeatSelectionActivity.this, String.valueOf(venueId), SeatSelectionActivity.this.transItem);
                                } else if (SeatSelectionActivity.this.transItem.isDisplayContactInfoScreen()) {
                                    UserDetailsActivity.start(SeatSelectionActivity.this, SeatSelectionActivity.this.transItem.isDisplayContactInfoScreen(), null, SeatSelectionActivity.this.transItem, String.valueOf(venueId));
                                    finish();
                                } else {
                                    BookingInfoActivity.start(SeatSelectionActivity.this, SeatSelectionActivity.this.transItem, venueId);
                                }
                            }
                        } else {
                            // A non-success reply shows the server's own error text.
                            showErrorDialog(bookingResponse.error, false);
                        }
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<BookingTransItem> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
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
        });
    }

    /**
     * Dismisses the dialog and then routes by the tag it was shown with.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            // Accepting the massage offer sets both flags and moves on to the level notice.
            case "dialog_massage":
                isMassageAccepted = true;
                isMassageSelected = true;
                confirmLevelMessage();
                break;

            case "dialog_lvm":
                continueBooking();
                break;

            // Confirming an error closes the screen only when the last reply allowed exit;
            // otherwise the user stays to try again.
            case "dialog_error":
                if (canExitView) {
                    finish();
                }
                break;

            // Confirming a dialog with this tag only dismisses it.
            case "dialog_tag":
                break;

            // Status 1 opens the order's view URL in TicketActivity; any other status opens the
            // order status list for this venue.
            case "dialog_reselect_seat":
                switch (pendingStatus) {
                    case 1:
                        TicketActivity.start(this, orderStatus.getOrderViewURL(), 1);
                        break;
                    default:
                        OrderStatusActivity.start(this, 1, String.valueOf(venueId));
                        break;
                }
                break;
            // Any other tag behaves like the back key.
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_massage":
                isMassageAccepted = false;
                isMassageSelected = false;
                confirmLevelMessage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    BookingInfoActivity.start(this, transItem, venueId);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mode == ShowClassActivity.SelectionMode.RESELECT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_selection);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectedSeatIds.clear();
        selectedSeatNames.clear();
        selectedCount = 0;
        priceText.setText(getString(R.string.currency_label, String.valueOf(selectedCount * ticketRate)));
        countText.setText(String.valueOf(selectedCount));
        loadSeats();
    }

    /**
     * Checks happen in order: nothing selected, more than maxSeats, and for BOTH an exact count.
     * For example, BOTH with maxSeats 3 and 2 seats picked shows select_seat_empty.
     */
    public void proceedBooking(View v) {

        if (selectedCount == 0) {
            Snackbar.make(v, getString(R.string.select_seat_empty), Snackbar.LENGTH_SHORT).show();
        } else if (selectedCount > maxSeats) {
            switch (mode) {

                case RESELECT:
                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                    break;

                case BOTH:
                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                    break;

                case MANUAL:
                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        } else if (mode == ShowClassActivity.SelectionMode.BOTH && selectedCount != maxSeats) {
            Snackbar.make(v, getString(R.string.select_seat_empty), Snackbar.LENGTH_SHORT).show();
        } else {

            // The lists are rebuilt on each press so that repeated presses do not add to earlier
            // strings.
            seatIds = new StringBuilder();
            seatNames = new StringBuilder();

            // The separator is placed between items only: ["A1","A2"] gives "A1,A2" with no
            // trailing comma.
            for (int i = 0; i < selectedSeatIds.size(); i++) {
                seatIds.append(selectedSeatIds.get(i));
                if (i != selectedSeatIds.size() - 1) {
                    seatIds.append(",");
                }
            }

            for (int i = 0; i < selectedSeatNames.size(); i++) {
                seatNames.append(selectedSeatNames.get(i));
                if (i != selectedSeatNames.size() - 1) {
                    seatNames.append(",");
                }
            }

            // For a massage chair, option 0 means the massage is included without asking; any
            // other option asks through the dialog_massage dialog, whose answer sets the flags.
            if (seatItem.isMassageChair()) {

                if (seatItem.getMassageOption() == 0) {
                    isMassageAccepted = true;
                    isMassageSelected = true;
                    confirmLevelMessage();
                } else {
                    CustomDialogFragment dialogFragment = new CustomDialogFragment();
                    dialogFragment.setContent(getString(R.string.massage_alert, seatItem.getMassageDesc()))
                            .setCancelableFlag(false)
                            .setNegativeText(getResources().getString(R.string.dialog_cancel))
                            .show(getSupportFragmentManager(), "dialog_massage");
                }
            } else {

                // A seat map without massage chairs sends both flags as false.
                isMassageAccepted = false;
                isMassageSelected = false;

                confirmLevelMessage();
            }
        }
    }
}
