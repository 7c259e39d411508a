/*
 * Stand-in for the ticketing REST server that the app's unnamed.TicketService talks to, written for
 * tests and local runs only. It is an outside server: it shares no classes with the app and talks
 * JSON, with the app's model field names. Data comes from one seed file (stubs/seed.json); bookings,
 * users and payments live in memory until stop().
 */
package ticketstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Serves every TicketService endpoint under {@link #baseUrl()}, plus the payment page (PGURL), the
 * order ticket pages (orderViewURL) and a placeholder image for posters and products.
 * Transactions move PENDING (seats held, not paid) -> PAID (by {@link #markPaid}, Confirm or
 * Reselect) or ABORTED / FAILED (aborted after the payment page was opened) / REFUNDED.
 */
public class TicketStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE-dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final String[] GROUPS = {"Pending", "Upcoming", "Past", "Refunded", "Failed"};
    private static final String[] MODES = {"AUTO", "MANUAL", "BOTH"};

    private final Path seedPath;
    private HttpServer server;
    private String base;
    private LocalDate today;
    private byte[] png;
    private final Random random = new Random();

    // Settings a test sets before the app starts.
    private int regionId = 0;
    private boolean updateAvailable, forceUpdate;
    private String updateMessage = "";

    // Seed, looked up by id.
    private JsonObject seed;
    private final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> movies = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> shows = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> phoneBookings = new HashMap<>();

    // Live state.
    private final Map<String, SeatMap> seatMaps = new HashMap<>();
    private final Map<Integer, Trans> transactions = new LinkedHashMap<>();
    private int nextTransId;

    /** One seat of a class's layout; owner 0 is free, -1 sold elsewhere, otherwise a transaction id. */
    private static final class Seat {
        String id = "", name = "", twinId;
        boolean passage, disabled, twin;
        int owner;
    }

    private static final class SeatMap {
        JsonObject layout;
        final List<String> rowDescs = new ArrayList<>();
        final List<List<Seat>> rows = new ArrayList<>();
        final Map<String, Seat> byId = new LinkedHashMap<>();
    }

    private static final class Trans {
        int id, eventId, levelId;
        String code, state, email = "", phone = "", created;
        List<String> seatIds = new ArrayList<>();
        boolean massage, pgVisited;
        final Map<Integer, Integer> fb = new LinkedHashMap<>();
    }

    public TicketStub() {
        this("stubs/seed.json");
    }

    public TicketStub(String seedPath) {
        this.seedPath = Paths.get(seedPath);
    }

    // ---------------------------------------------------------------- API for tests

    /** Loads the seed afresh and listens on 127.0.0.1:port (0 picks a free port). */
    public synchronized TicketStub start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base address, ending with "/", like ApiConfig.apiBaseUrl. */
    public String baseUrl() {
        return base;
    }

    /** 0 (the default) makes the app ask for a region; any seeded region id fixes it. */
    public synchronized void setRegion(int regionId) {
        this.regionId = regionId;
    }

    public synchronized void setUpdate(boolean available, boolean force, String message) {
        this.updateAvailable = available;
        this.forceUpdate = force;
        this.updateMessage = message;
    }

    /** Marks a pending transaction paid: its payment page then leads to PGReturnURL. */
    public synchronized boolean markPaid(int transactionId) {
        Trans t = transactions.get(transactionId);
        if (t == null || !t.state.equals("PENDING") || !holds(t)) return false;
        t.state = "PAID";
        return true;
    }

    public static void main(String[] args) throws IOException {
        TicketStub stub = new TicketStub(args.length > 1 ? args[1] : "stubs/seed.json");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    // ---------------------------------------------------------------- seed

    private void load() throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8), JsonObject.class);
        today = LocalDate.now();
        venues.clear(); movies.clear(); shows.clear(); users.clear(); phoneBookings.clear();
        seatMaps.clear(); transactions.clear();
        for (JsonElement e : seed.getAsJsonArray("venues")) venues.put(i(e, "VenueId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("movies")) movies.put(i(e, "MovieId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("shows")) shows.put(i(e, "EventId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(s(e, "User_Email").toLowerCase(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("phonebookings")) {
            JsonObject pb = e.getAsJsonObject().deepCopy();
            phoneBookings.put(s(pb, "TeleId"), pb);
            SeatMap m = seatMap(i(pb, "EventId"), i(pb, "LevelId"));
            for (String id : ids(s(pb, "SeatIds"))) m.byId.get(id).owner = -1;
        }
        nextTransId = 6001;
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            Trans t = new Trans();
            t.id = i(e, "TicketNewTransactionID");
            t.code = s(e, "Transaction_Code");
            t.state = s(e, "State");
            t.email = s(e, "User_Email");
            JsonObject u = users.get(t.email.toLowerCase());
            t.phone = u == null ? "" : s(u, "User_Phone");
            t.eventId = i(e, "EventId");
            t.levelId = i(e, "LevelId");
            t.seatIds = ids(s(e, "SeatIds"));
            t.created = LocalDateTime.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            if (t.state.equals("PENDING") || t.state.equals("PAID")) {
                // A seat that is no longer free is lost to this order (Confirm then asks to reselect).
                for (String id : t.seatIds) {
                    Seat seat = seatMap(t.eventId, t.levelId).byId.get(id);
                    if (seat.owner == 0) seat.owner = t.id;
                }
            }
            transactions.put(t.id, t);
            nextTransId = Math.max(nextTransId, t.id + 1);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage img = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 180; y++) img.setRGB(x, y, new Color(0x9E9E9E).getRGB());
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
    }

    /** The live seat map of one class, built from its layout the first time it is used. */
    private SeatMap seatMap(int eventId, int levelId) {
        JsonObject cls = showClass(eventId, levelId);
        if (cls == null) return null;
        return seatMaps.computeIfAbsent(eventId + ":" + levelId, k -> {
            SeatMap m = new SeatMap();
            m.layout = seed.getAsJsonObject("layouts").getAsJsonObject(s(cls, "Layout"));
            JsonArray rows = m.layout.getAsJsonArray("Rows");
            for (int r = 0; r < rows.size(); r++) {
                List<Seat> row = new ArrayList<>();
                String desc = s(rows.get(r), "RowDesc");
                int number = 0;
                Seat pendingTwin = null;
                for (String code : s(rows.get(r), "Seats").trim().split("\\s+")) {
                    Seat seat = new Seat();
                    if (code.equals("_")) {
                        seat.passage = true;
                    } else {
                        number++;
                        seat.id = String.valueOf((r + 1) * 100 + number);
                        seat.name = desc + number;
                        seat.disabled = code.equals("X");
                        seat.owner = code.equals("B") ? -1 : 0;
                        m.byId.put(seat.id, seat);
                    }
                    if (code.equals("T")) {
                        seat.twin = true;
                        if (pendingTwin == null) {
                            pendingTwin = seat;
                        } else {
                            seat.twinId = pendingTwin.id;
                            pendingTwin.twinId = seat.id;
                            pendingTwin = null;
                        }
                    } else {
                        pendingTwin = null;
                    }
                    row.add(seat);
                }
                m.rowDescs.add(desc);
                m.rows.add(row);
            }
            return m;
        });
    }

    private JsonObject showClass(int eventId, int levelId) {
        JsonObject show = shows.get(eventId);
        if (show == null) return null;
        for (JsonElement c : show.getAsJsonArray("ShowClassItem")) if (i(c, "LevelID") == levelId) return c.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", GSON.toJson(error("Server error: " + e, true)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] p = path.split("/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (ex.getRequestMethod().equals("POST")) {
            JsonElement in = body.trim().isEmpty() ? JsonNull.INSTANCE : GSON.fromJson(body, JsonElement.class);
            JsonObject b = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
            switch (path) {
                case "abort": json(ex, new JsonPrimitive(abort(b))); return;
                case "bookseat": json(ex, bookSeat(b, false)); return;
                case "autobookseat": json(ex, bookSeat(b, true)); return;
                case "bookfb": json(ex, bookFb(b)); return;
                case "getbookingsummary": json(ex, bookingSummary(b)); return;
                case "confirmpendingtrans": json(ex, confirmPending(b)); return;
                case "reselectconfirmpendingtrans": json(ex, reselect(b)); return;
                case "refund": json(ex, refund(b)); return;
                case "phonebooking": json(ex, phoneBooking(b)); return;
                case "login": json(ex, login(b)); return;
                case "verifyuser": json(ex, verifyUser(b)); return;
                case "register": json(ex, register(b)); return;
                case "updateprofile": json(ex, updateProfile(b)); return;
                case "userprofile": json(ex, userReply(users.get(s(b, "User_Email").toLowerCase()), "")); return;
                case "userdetail": json(ex, userReply(users.get((in.isJsonPrimitive() ? in.getAsString() : "").toLowerCase()), "")); return;
            }
        } else {
            switch (p[0]) {
                case "config": json(ex, ok(config())); return;
                case "locations": json(ex, ok(seed.get("states"))); return;
                case "venues": json(ex, venuesOfRegion(num(at(p, 2)))); return;
                case "movies": json(ex, moviesOfRegion(num(at(p, 2)))); return;
                case "venuedates": json(ex, dates(num(at(p, 2)), num(at(p, 4)), 0)); return;
                case "moviedates": json(ex, dates(num(at(p, 2)), 0, num(at(p, 4)))); return;
                case "venuemovies": json(ex, venueMovies(num(at(p, 2)), num(at(p, 4)), q.get("date"))); return;
                case "movievenues": json(ex, movieVenues(num(at(p, 2)), num(at(p, 4)), at(p, 6))); return;
                case "showtime": json(ex, showTimes(num(at(p, 2)), at(p, 4), num(at(p, 6)))); return;
                case "seats": json(ex, seats(num(at(p, 2)), num(at(p, 4)), num(at(p, 6)))); return;
                case "fbproductsnew": json(ex, fbProducts(num(at(p, 2)), num(at(p, 3)))); return;
                case "getpendingtransaction": json(ex, pendingCheck(at(p, 2), num(at(p, 4)))); return;
                case "OrderStatus": json(ex, orderStatus(at(p, 2))); return;
                case "forgotpassword": json(ex, forgotPassword(q.getOrDefault("username", ""))); return;
                case "pg": payment(ex, at(p, 1), num(q.get("TransId"))); return;
                case "orderview": ticketPage(ex, num(at(p, 1))); return;
                case "Movie": case "fb": send(ex, 200, "image/png", png); return;
                case "errorpage": case "pagenotfound":
                    html(ex, 404, "Not found", "The page you asked for does not exist."); return;
            }
        }
        send(ex, 404, "application/json", GSON.toJson(error("Unknown request: " + ex.getRequestMethod() + " /" + path, true))
                .getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- browsing

    private JsonObject config() {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        c.addProperty("WSURL", base);
        c.addProperty("ImageURL", base + "Movie/%s/m1.jpg");
        c.addProperty("RegionID", regionId);
        String regionName = "", venueName = "";
        int venueId = 0;
        for (JsonObject v : venues.values()) {
            if (regionId != 0 && i(v, "RegionId") == regionId && venueId == 0) {
                venueId = i(v, "VenueId");
                venueName = s(v, "VenueName");
            }
        }
        for (JsonElement st : seed.getAsJsonArray("states"))
            for (JsonElement r : st.getAsJsonObject().getAsJsonArray("RegionDTOItem"))
                if (i(r, "Region_ID") == regionId) regionName = s(r, "Region_Name");
        c.addProperty("RegionName", regionName);
        c.addProperty("VenueId", venueId);
        c.addProperty("VenueName", venueName);
        c.addProperty("IsUpdateAvailable", updateAvailable);
        c.addProperty("IsForceUpdate", forceUpdate);
        c.addProperty("UpdateMessage", updateMessage);
        return c;
    }

    private boolean regionExists(int region) {
        for (JsonObject v : venues.values()) if (i(v, "RegionId") == region) return true;
        return false;
    }

    /** Shows still to come, optionally filtered by region, venue, movie and date (0 / null: any). */
    private List<JsonObject> upcomingShows(int region, int venueId, int movieId, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject show : shows.values()) {
            JsonObject v = venues.get(i(show, "VenueId"));
            if (i(show, "DayOffset") < 0 || (region != 0 && i(v, "RegionId") != region)
                    || (venueId != 0 && i(show, "VenueId") != venueId) || (movieId != 0 && i(show, "MovieId") != movieId)
                    || (date != null && !showDate(show).format(ISO).equals(date))) continue;
            out.add(show);
        }
        return out;
    }

    private JsonObject venuesOfRegion(int region) {
        if (!regionExists(region)) return error("No theatres found for this location.", true);
        JsonArray out = new JsonArray();
        for (JsonObject v : venues.values()) if (i(v, "RegionId") == region) out.add(venue(v, 0));
        return ok(out);
    }

    private JsonObject moviesOfRegion(int region) {
        if (!regionExists(region)) return error("No movies found for this location.", true);
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (JsonObject show : upcomingShows(region, 0, 0, null)) ids.add(i(show, "MovieId"));
        JsonArray out = new JsonArray();
        for (JsonObject m : movies.values()) if (ids.contains(i(m, "MovieId"))) out.add(m.deepCopy());
        return ok(out);
    }

    /** venuedates (venueId set) or moviedates (external movie id set). */
    private JsonObject dates(int region, int venueId, int externalMovieId) {
        JsonObject movie = externalMovieId == 0 ? null : movieByExternalId(externalMovieId);
        if (!regionExists(region) || (venueId != 0 && !venues.containsKey(venueId)) || (externalMovieId != 0 && movie == null))
            return error("No show dates found.", true);
        int movieId = movie == null ? 0 : i(movie, "MovieId");
        TreeSet<Integer> offsets = new TreeSet<>();
        for (JsonObject show : upcomingShows(region, venueId, movieId, null)) offsets.add(i(show, "DayOffset"));
        JsonArray out = new JsonArray();
        for (int offset : offsets) {
            LocalDate d = today.plusDays(offset);
            JsonObject o = new JsonObject();
            o.addProperty("BookOnlineStartDate", today.format(ISO) + "T00:00:00");
            o.addProperty("BookOnlineEndDate", d.format(ISO) + "T23:59:59");
            o.addProperty("Date", d.format(DAY));
            o.addProperty("DisplayDate", d.format(DISPLAY));
            o.addProperty("MovieDate", d.format(ISO));
            o.addProperty("MovieId", movieId);
            o.addProperty("MultiplexId", i(seed.getAsJsonObject("config"), "MultiplexId"));
            o.addProperty("VenueId", venueId);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject venueMovies(int region, int venueId, String date) {
        if (!regionExists(region) || !venues.containsKey(venueId)) return error("No movies found for this theatre.", true);
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (JsonObject show : upcomingShows(region, venueId, 0, date)) ids.add(i(show, "MovieId"));
        JsonArray out = new JsonArray();
        for (JsonObject m : movies.values()) if (ids.contains(i(m, "MovieId"))) out.add(m.deepCopy());
        return ok(out);
    }

    private JsonObject movieVenues(int region, int externalMovieId, String date) {
        JsonObject movie = movieByExternalId(externalMovieId);
        if (!regionExists(region) || movie == null) return error("No theatres found for this movie.", true);
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (JsonObject show : upcomingShows(region, 0, i(movie, "MovieId"), date)) ids.add(i(show, "VenueId"));
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(venue(venues.get(id), i(movie, "MovieId")));
        return ok(out);
    }

    private JsonObject showTimes(int venueId, String date, int movieId) {
        if (!venues.containsKey(venueId) || !movies.containsKey(movieId)) return error("No show times found.", true);
        JsonArray out = new JsonArray();
        for (JsonObject show : upcomingShows(0, venueId, movieId, date)) {
            JsonObject o = show.deepCopy();
            o.remove("DayOffset");
            o.addProperty("ShowDate", showDate(show).format(DISPLAY));
            JsonArray classes = new JsonArray();
            for (JsonElement c : show.getAsJsonArray("ShowClassItem")) classes.add(showClass(show, c.getAsJsonObject()));
            o.add("ShowClassItem", classes);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject showClass(JsonObject show, JsonObject c) {
        SeatMap m = seatMap(i(show, "EventId"), i(c, "LevelID"));
        int free = 0, total = 0;
        for (Seat seat : m.byId.values()) {
            if (!seat.disabled) total++;
            if (!seat.disabled && seat.owner == 0) free++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("AdvanceAmount", 0);
        o.addProperty("AvailableTickets", free);
        o.addProperty("EventId", i(show, "EventId"));
        o.addProperty("IsRateVisible", 1);
        o.addProperty("IsSeatAvailable", free > 0);
        o.addProperty("isFBAvailable", hasFb(i(show, "VenueId")));
        o.addProperty("LevelID", i(c, "LevelID"));
        o.addProperty("LevelMessage", s(c, "LevelMessage"));
        o.addProperty("LevelShortDescription", s(c, "LevelShortDescription"));
        o.addProperty("MaxTkts", maxTickets());
        o.addProperty("Mode", i(c, "Mode"));
        o.addProperty("Rate", c.get("Rate").getAsDouble());
        o.addProperty("SelectionMode", MODES[i(c, "Mode")]);
        o.addProperty("ShowDate", showDate(show).format(DISPLAY));
        o.addProperty("TheatreID", i(show, "TheatreID"));
        o.addProperty("TotalTickets", total);
        o.addProperty("VenueID", i(show, "VenueId"));
        return o;
    }

    private JsonObject seats(int venueId, int eventId, int levelId) {
        JsonObject show = shows.get(eventId);
        JsonObject c = showClass(eventId, levelId);
        if (show == null || c == null || i(show, "VenueId") != venueId) return error("This show class was not found.", true);
        if (show.get("IsShowClosed").getAsBoolean()) return error("Booking for this show is closed.", true);
        SeatMap m = seatMap(eventId, levelId);
        JsonObject movie = movies.get(i(show, "MovieId"));
        JsonObject o = new JsonObject();
        o.addProperty("AdvanceAmount", 0);
        o.addProperty("Charges3D", 0);
        o.addProperty("EventDate", showDate(show).format(DISPLAY));
        o.addProperty("EventId", eventId);
        o.addProperty("IsFBAvailable", hasFb(venueId));
        o.addProperty("IsLeftToRight", m.layout.get("IsLeftToRight").getAsBoolean());
        o.addProperty("IsMassageChair", m.layout.get("IsMassageChair").getAsBoolean());
        o.addProperty("IsTwinSeat", m.byId.values().stream().anyMatch(seat -> seat.twin));
        o.addProperty("Rate", c.get("Rate").getAsLong());
        o.addProperty("LevelId", levelId);
        o.addProperty("LevelMessage", s(c, "LevelMessage"));
        o.addProperty("LevelName", s(c, "LevelShortDescription"));
        o.addProperty("MassageDesc", s(m.layout, "MassageDesc"));
        o.addProperty("MassageOption", i(m.layout, "MassageOption"));
        o.addProperty("MovieId", i(movie, "MovieId"));
        o.addProperty("MovieName", s(movie, "MovieName"));
        JsonArray rows = new JsonArray();
        for (int r = 0; r < m.rows.size(); r++) {
            JsonObject row = new JsonObject();
            row.addProperty("RowDesc", m.rowDescs.get(r));
            row.addProperty("RowId", r + 1);
            JsonArray list = new JsonArray();
            for (Seat seat : m.rows.get(r)) {
                JsonObject so = new JsonObject();
                so.addProperty("SeatDesc", seat.name);
                so.addProperty("SeatName", seat.name);
                so.addProperty("SeatId", seat.id);
                if (seat.twinId != null) so.addProperty("TwinSeatId", seat.twinId);
                so.addProperty("IsAvailable", !seat.passage && !seat.disabled && seat.owner == 0);
                so.addProperty("IsBooked", !seat.passage && seat.owner != 0);
                so.addProperty("IsPassage", seat.passage);
                so.addProperty("IsTwinSeat", seat.twin);
                list.add(so);
            }
            row.add("Seats", list);
            rows.add(row);
        }
        o.add("Rows", rows);
        o.addProperty("ShowId", i(show, "ShowID"));
        o.addProperty("ShowName", s(show, "ShowTime"));
        o.addProperty("TaxId", 1);
        o.addProperty("TheatreId", i(show, "TheatreID"));
        o.addProperty("TheatreName", s(show, "TheatreName"));
        o.addProperty("TicketRate", c.get("Rate").getAsDouble());
        o.addProperty("VenueId", venueId);
        return ok(o);
    }

    // ---------------------------------------------------------------- booking

    /** bookseat (chosen SeatIds) or autobookseat (TotalSeats picked here); answers a BookingTransItem. */
    private JsonObject bookSeat(JsonObject b, boolean auto) {
        int eventId = i(b, "EventID"), levelId = i(b, "LevelId"), count = i(b, "TotalSeats");
        JsonObject show = shows.get(eventId);
        JsonObject c = showClass(eventId, levelId);
        if (show == null || c == null || i(show, "VenueId") != i(b, "VenueId")) return error("This show class was not found.", true);
        if (show.get("IsShowClosed").getAsBoolean() || i(show, "DayOffset") < 0) return error("Booking for this show is closed.", true);
        if (count < 1 || count > maxTickets()) return error("Please select between 1 and " + maxTickets() + " seats.", false);
        SeatMap m = seatMap(eventId, levelId);
        List<String> chosen = new ArrayList<>();
        if (auto) {
            for (Seat seat : m.byId.values())
                if (chosen.size() < count && !seat.disabled && !seat.twin && seat.owner == 0) chosen.add(seat.id);
            if (chosen.size() < count) return error("Only " + chosen.size() + " seats are available in this class.", false);
        } else {
            chosen = ids(s(b, "SeatIds"));
            if (chosen.size() != count) return error("The seat count does not match the selected seats.", false);
            String problem = seatProblem(m, chosen, 0);
            if (problem != null) return error(problem, false);
        }
        Trans t = new Trans();
        t.id = nextTransId++;
        t.code = code();
        t.state = "PENDING";
        t.email = s(b, "UserName");
        JsonObject u = users.get(t.email.toLowerCase());
        t.phone = u == null ? "" : s(u, "User_Phone");
        t.eventId = eventId;
        t.levelId = levelId;
        t.seatIds = chosen;
        t.massage = !auto && m.layout.get("IsMassageChair").getAsBoolean()
                && (bool(b, "IsMassageChair") || bool(b, "IncMassageChair"));
        t.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        for (String id : chosen) m.byId.get(id).owner = t.id;
        transactions.put(t.id, t);
        JsonObject d = new JsonObject();
        d.addProperty("TheatreTransactionID", 70000 + t.id);
        d.addProperty("TicketNewTransactionID", t.id);
        d.addProperty("TransResult", 1);
        d.addProperty("Transaction_Code", t.code);
        d.addProperty("IsFBAvailable", hasFb(i(show, "VenueId")));
        d.addProperty("DisplayContactInfoScreen", t.email.isEmpty());
        d.addProperty("LevelMessage", s(c, "LevelMessage"));
        return ok(d);
    }

    /** Null when the seats can be taken by the given transaction (0: a new one), else the reason. */
    private String seatProblem(SeatMap m, List<String> chosen, int transId) {
        if (chosen.isEmpty()) return "Please select your seats.";
        for (String id : chosen) {
            Seat seat = m.byId.get(id);
            if (seat == null || seat.disabled) return "Seat " + id + " cannot be booked.";
            if (seat.owner != 0 && seat.owner != transId) return "Seat " + seat.name + " is no longer available. Please choose other seats.";
            if (seat.twin && !chosen.contains(seat.twinId))
                return "Seat " + seat.name + " is a twin seat and must be booked with " + m.byId.get(seat.twinId).name + ".";
        }
        return null;
    }

    private String abort(JsonObject b) {
        Trans t = transactions.get(num(s(b, "TransId")));
        if (t == null) return "Transaction not found";
        if (!t.state.equals("PENDING")) return "Transaction " + t.id + " is " + t.state.toLowerCase() + " and cannot be aborted";
        release(t);
        t.state = t.pgVisited ? "FAILED" : "ABORTED";
        return "Transaction " + t.id + " aborted";
    }

    private JsonObject fbProducts(int venueId, int transId) {
        Trans t = transactions.get(transId);
        if (!venues.containsKey(venueId) || t == null || !t.state.equals("PENDING")) return error("Transaction not found or expired.", true);
        JsonObject fb = fbOf(venueId);
        JsonObject d = new JsonObject();
        d.addProperty("MandatoryQty", fb == null ? 0 : i(fb, "MandatoryQty"));
        d.addProperty("MandatoryMsg", fb == null ? "" : s(fb, "MandatoryMsg"));
        JsonArray products = new JsonArray();
        if (fb != null) {
            for (JsonElement e : fb.getAsJsonArray("Products")) {
                JsonObject pr = e.getAsJsonObject().deepCopy();
                pr.addProperty("ImageURL", base + "fb/" + i(pr, "ProductID") + ".png");
                products.add(pr);
            }
        }
        d.add("Products", products);
        JsonArray info = fb == null ? new JsonArray() : fb.getAsJsonArray("TicketCollectorInfo").deepCopy();
        if (info.size() == 0) info.add("");
        d.add("TicketCollectorInfo", info);
        return ok(d);
    }

    /** strProducts is "productId-quantity,..."; answers data true, or false with the reason in error. */
    private JsonObject bookFb(JsonObject b) {
        Trans t = transactions.get(i(b, "TNTransId"));
        if (t == null || !t.state.equals("PENDING") || i(shows.get(t.eventId), "VenueId") != i(b, "VenueId")) return reply("success", "Transaction not found or expired.", false, new JsonPrimitive(false));
        JsonObject fb = fbOf(i(b, "VenueId"));
        if (fb == null) return reply("success", "Food and beverages are not sold at this theatre.", false, new JsonPrimitive(false));
        Map<Integer, Integer> order = new LinkedHashMap<>();
        int total = 0;
        for (String item : s(b, "strProducts").split(",")) {
            if (item.trim().isEmpty()) continue;
            String[] kv = item.trim().split("-");
            int id = num(kv[0]), qty = kv.length > 1 ? num(kv[1]) : -1;
            if (product(fb, id) == null || qty < 1) return reply("success", "Product " + item + " is not available.", false, new JsonPrimitive(false));
            order.merge(id, qty, Integer::sum);
            total += qty;
        }
        if (total < i(fb, "MandatoryQty")) return reply("success", s(fb, "MandatoryMsg"), false, new JsonPrimitive(false));
        t.fb.clear();
        t.fb.putAll(order);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject bookingSummary(JsonObject b) {
        Trans t = transactions.get(i(b, "TransId"));
        if (t == null) return error("Transaction not found.", true);
        JsonObject show = shows.get(t.eventId), c = showClass(t.eventId, t.levelId);
        int n = t.seatIds.size();
        double rate = c.get("Rate").getAsDouble(), tickets = rate * n, massage = massageCharge(t), fee = fee(t), fb = fbTotal(t);
        String pgUrl = base + "pg/pay?TransId=" + t.id, returnUrl = base + "pg/return";
        JsonObject d = new JsonObject();
        d.addProperty("BOTotalAmount", money(tickets + massage));
        d.addProperty("EventDate", showDate(show).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)));
        d.addProperty("LevelRate", money(rate));
        d.addProperty("Movie", s(movies.get(i(show, "MovieId")), "MovieName"));
        d.addProperty("PGReturnURL", returnUrl);
        d.addProperty("PGURL", pgUrl);
        d.addProperty("Seats", seatNames(t));
        d.addProperty("ServiceProviderFee", money(fee));
        d.addProperty("ShowTime", s(show, "ShowTime"));
        d.addProperty("Theatre", s(show, "TheatreName"));
        d.addProperty("TotalSeats", String.valueOf(n));
        d.addProperty("UserName", t.email);
        d.addProperty("UserPhone", t.phone);
        d.addProperty("Venue", s(venues.get(i(show, "VenueId")), "VenueName"));
        d.addProperty("TotalAmount", money(total(t)));
        d.addProperty("LevelDesc", s(c, "LevelShortDescription"));
        JsonArray others = new JsonArray();
        others.add("Ticket Amount|" + money(tickets));
        if (massage > 0) others.add("Massage Chair|" + money(massage));
        others.add("Convenience Fee|" + money(fee));
        JsonObject venueFb = fbOf(i(show, "VenueId"));
        for (Map.Entry<Integer, Integer> e : t.fb.entrySet()) {
            JsonObject pr = product(venueFb, e.getKey());
            others.add(s(pr, "Product") + " x " + e.getValue() + "|" + money(pr.get("SalesPrice").getAsDouble() * e.getValue()));
        }
        others.add("Total Amount|" + money(total(t)));
        others.add("PGURL|" + pgUrl);
        others.add("PGRETURL|" + returnUrl);
        d.add("Others", others);
        return ok(d);
    }

    private JsonObject phoneBooking(JsonObject b) {
        JsonObject pb = phoneBookings.get(s(b, "TeleId").trim());
        if (pb == null) return error("No phone booking was found for this number.", false);
        if (pb.has("TicketNewTransactionID")) return error("This phone booking has already been used.", false);
        Trans t = new Trans();
        t.id = nextTransId++;
        t.code = code();
        t.state = "PENDING";
        t.email = s(b, "UserName").isEmpty() ? s(pb, "User_Email") : s(b, "UserName");
        t.phone = s(pb, "User_Phone");
        t.eventId = i(pb, "EventId");
        t.levelId = i(pb, "LevelId");
        t.seatIds = ids(s(pb, "SeatIds"));
        t.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        SeatMap m = seatMap(t.eventId, t.levelId);
        for (String id : t.seatIds) m.byId.get(id).owner = t.id;
        transactions.put(t.id, t);
        pb.addProperty("TicketNewTransactionID", t.id);
        JsonObject show = shows.get(t.eventId);
        JsonObject d = new JsonObject();
        d.addProperty("PGStatusCheck", false);
        d.addProperty("PGStatusDesc", "");
        d.addProperty("TheatreTransactionID", 70000 + t.id);
        d.addProperty("TicketNewTransactionID", t.id);
        d.addProperty("TransResult", 1);
        d.addProperty("Transaction_Code", t.code);
        d.addProperty("VenueId", i(show, "VenueId"));
        d.addProperty("isFBAvailable", hasFb(i(show, "VenueId")));
        d.addProperty("lvlMsg", s(showClass(t.eventId, t.levelId), "LevelMessage"));
        return ok(d);
    }

    // ---------------------------------------------------------------- orders

    /** data "1|message" when the user has an unpaid transaction other than tid, else "0". */
    private JsonObject pendingCheck(String email, int tid) {
        for (Trans t : transactions.values())
            if (t.state.equals("PENDING") && t.id != tid && t.email.equalsIgnoreCase(email))
                return ok(new JsonPrimitive("1|You have a pending transaction (" + t.id + "). Please confirm or refund it in Order Status before a new booking."));
        return ok(new JsonPrimitive("0"));
    }

    private JsonObject orderStatus(String email) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String g : GROUPS) groups.put(g, new JsonArray());
        for (Trans t : transactions.values()) {
            if (!t.email.equalsIgnoreCase(email) || t.state.equals("ABORTED")) continue;
            String group = group(t);
            groups.get(group).add(orderItem(t, group));
        }
        JsonArray out = new JsonArray();
        for (int g = 0; g < GROUPS.length; g++) {
            JsonObject o = new JsonObject();
            o.add("OrderStatusItems", groups.get(GROUPS[g]));
            o.addProperty("Status", GROUPS[g]);
            o.addProperty("Status_Type", g + 1);
            out.add(o);
        }
        return ok(out);
    }

    private String group(Trans t) {
        switch (t.state) {
            case "PENDING": return "Pending";
            case "PAID": return i(shows.get(t.eventId), "DayOffset") < 0 ? "Past" : "Upcoming";
            case "REFUNDED": return "Refunded";
            default: return "Failed";
        }
    }

    private JsonObject orderItem(Trans t, String group) {
        JsonObject show = shows.get(t.eventId);
        boolean paid = t.state.equals("PAID") || t.state.equals("REFUNDED");
        JsonObject o = new JsonObject();
        o.addProperty("AmountPaid", t.state.equals("FAILED") ? 0 : total(t));
        o.addProperty("Movie_Description", s(movies.get(i(show, "MovieId")), "MovieName"));
        o.addProperty("NoOfTickets", t.seatIds.size());
        o.addProperty("PgtxnId", "PG" + t.id);
        o.addProperty("REFStatus", t.state.equals("REFUNDED") ? 1 : 0);
        o.addProperty("SVRAuthCode", t.code);
        o.addProperty("ShowDate", showDate(show).format(DISPLAY) + " " + s(show, "ShowTime"));
        o.addProperty("ShowTime", s(show, "ShowTime"));
        o.addProperty("Status_Type", Arrays.asList(GROUPS).indexOf(group) + 1);
        o.addProperty("Transaction_Code", t.code);
        o.addProperty("Transaction_id", t.id);
        o.addProperty("Venue", s(venues.get(i(show, "VenueId")), "VenueName"));
        o.addProperty("Venue_Id", i(show, "VenueId"));
        o.addProperty("cc_trans_id", "CC" + t.id);
        o.addProperty("EventId", t.eventId);
        o.addProperty("Trans_id", 70000 + t.id);
        o.addProperty("LevelId", t.levelId);
        o.addProperty("PaymentStatus", paid ? 1 : 0);
        o.addProperty("Transaction_Status", Arrays.asList("PENDING", "PAID", "REFUNDED", "FAILED").indexOf(t.state));
        o.addProperty("orderViewURL", base + "orderview/" + t.id);
        o.addProperty("seatinfo", seatNames(t));
        o.addProperty("trans_id_m", String.valueOf(t.id));
        o.addProperty("transaction_Date", t.created);
        return o;
    }

    /** Status 1: confirmed (ticket opens); 2: its seats are gone, reselect; 0: refused, see status_message. */
    private JsonObject confirmPending(JsonObject b) {
        Trans t = ownPending(b);
        if (t == null) return pendingReply(0, "This order cannot be confirmed.");
        if (i(shows.get(t.eventId), "DayOffset") < 0 || shows.get(t.eventId).get("IsShowClosed").getAsBoolean())
            return pendingReply(0, "Booking for this show is closed. Please ask for a refund.");
        if (!holds(t)) {
            JsonObject r = pendingReply(2, "Your seats are no longer available.");
            r.addProperty("error", "The seats of this order are no longer available. Please choose " + t.seatIds.size() + " new seats.");
            return r;
        }
        t.state = "PAID";
        return pendingReply(1, "Your booking is confirmed. Booking code " + t.code + ".");
    }

    /** New SeatIDs for a pending order whose seats were lost; status 1 confirms it, 0 refuses. */
    private JsonObject reselect(JsonObject b) {
        Trans t = ownPending(b);
        if (t == null) return pendingReply(0, "This order cannot be changed.");
        List<String> chosen = ids(s(b, "SeatIDs"));
        SeatMap m = seatMap(t.eventId, t.levelId);
        String problem = chosen.size() != t.seatIds.size() ? "Please select exactly " + t.seatIds.size() + " seats." : seatProblem(m, chosen, t.id);
        if (problem != null) return pendingReply(0, problem);
        release(t);
        t.seatIds = chosen;
        for (String id : chosen) m.byId.get(id).owner = t.id;
        t.state = "PAID";
        return pendingReply(1, "Your new seats " + seatNames(t) + " are confirmed. Booking code " + t.code + ".");
    }

    private Trans ownPending(JsonObject b) {
        Trans t = transactions.get(i(b, "TransId"));
        if (t == null || !t.state.equals("PENDING") || !t.email.equalsIgnoreCase(s(b, "Username")) || !t.code.equals(s(b, "Transcode")))
            return null;
        return t;
    }

    private JsonObject pendingReply(int status, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("selection_mode", "MANUAL");
        d.addProperty("status", status);
        d.addProperty("status_message", message);
        return ok(d);
    }

    private JsonObject refund(JsonObject b) {
        Trans t = transactions.get(num(s(b, "TransId")));
        if (t == null || (!s(b, "UserName").isEmpty() && !t.email.equalsIgnoreCase(s(b, "UserName"))))
            return error("Transaction not found.", false);
        if (!t.state.equals("PENDING")) return error("Only pending orders can be refunded.", false);
        release(t);
        t.state = "REFUNDED";
        JsonObject d = new JsonObject();
        d.addProperty("Id", t.id);
        d.addProperty("Value", "A refund of Rs. " + money(total(t)) + " for order " + t.code + " has been initiated.");
        return ok(d);
    }

    // ---------------------------------------------------------------- payment and ticket pages

    private void payment(HttpExchange ex, String page, int transId) throws IOException {
        Trans t = transactions.get(transId);
        switch (page) {
            case "pay":
                if (t == null) {
                    redirect(ex, base + "pg/failurepage?TransId=" + transId);
                } else {
                    t.pgVisited = true;
                    redirect(ex, base + (t.state.equals("PAID") ? "pg/return?TransId=" : "pg/failurepage?TransId=") + t.id);
                }
                return;
            case "return":
                html(ex, 200, "Payment successful", "Order " + (t == null ? "" : t.code) + " is paid. Enjoy the show.");
                return;
            default:
                html(ex, 200, "Payment failed", "The payment was not completed.");
        }
    }

    private void ticketPage(HttpExchange ex, int transId) throws IOException {
        Trans t = transactions.get(transId);
        if (t == null || !t.state.equals("PAID")) {
            redirect(ex, base + "pagenotfound");
            return;
        }
        JsonObject show = shows.get(t.eventId);
        html(ex, 200, "Ticket " + t.code, s(movies.get(i(show, "MovieId")), "MovieName") + "<br>"
                + s(venues.get(i(show, "VenueId")), "VenueName") + ", " + s(show, "TheatreName") + "<br>"
                + showDate(show).format(DISPLAY) + " " + s(show, "ShowTime") + "<br>"
                + s(showClass(t.eventId, t.levelId), "LevelShortDescription") + ": " + seatNames(t) + "<br>"
                + "Booking code: " + t.code + "<br>Amount: Rs. " + money(total(t)));
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(JsonObject b) {
        JsonObject u = users.get(s(b, "User_Email").toLowerCase());
        if (u == null || !u.has("User_Password") || !s(u, "User_Password").equals(s(b, "User_Password")))
            return error("Invalid email or password.", false);
        return userReply(u, "");
    }

    private JsonObject verifyUser(JsonObject b) {
        JsonObject u = users.get(s(b, "User_Email").toLowerCase());
        return ok(new JsonPrimitive(u != null && u.has("User_Password") && ePassword(u).equals(s(b, "E_Password"))));
    }

    /** Isregistration true: a new account. False: contact details of transaction TNTransId (a guest user). */
    private JsonObject register(JsonObject b) {
        String email = s(b, "User_Email").trim();
        if (email.isEmpty()) return error("Please enter your email.", false);
        JsonObject u = users.get(email.toLowerCase());
        if (bool(b, "Isregistration")) {
            if (u != null && u.has("User_Password")) return error("This email is already registered.", false);
            if (s(b, "User_Password").isEmpty()) return error("Please enter a password.", false);
            if (u == null) u = newUser(email);
            for (String key : new String[]{"First_Name", "Last_Name", "User_Password", "User_Phone", "RegFrom"}) u.addProperty(key, s(b, key));
            u.addProperty("Email_Alert", bool(b, "Email_Alert"));
            u.addProperty("Mobile_Alert", bool(b, "Mobile_Alert"));
            return userReply(u, "Registration successful. You can now log in.");
        }
        if (u == null) {
            u = newUser(email);
            u.addProperty("User_Phone", s(b, "User_Phone"));
        }
        Trans t = transactions.get(i(b, "TNTransId"));
        if (t != null && t.state.equals("PENDING")) {
            t.email = email;
            t.phone = s(b, "User_Phone");
        }
        return userReply(u, "");
    }

    private JsonObject newUser(String email) {
        JsonObject u = new JsonObject();
        int id = 1;
        for (JsonObject other : users.values()) id = Math.max(id, i(other, "User_Id") + 1);
        u.addProperty("User_Id", id);
        u.addProperty("User_Email", email);
        u.addProperty("First_Name", "");
        u.addProperty("Last_Name", "");
        u.addProperty("User_Phone", "");
        users.put(email.toLowerCase(), u);
        return u;
    }

    private JsonObject updateProfile(JsonObject b) {
        JsonObject u = users.get(s(b, "User_Email").toLowerCase());
        if (u == null || !u.has("User_Password")) return error("No account was found for this email.", false);
        for (String key : new String[]{"First_Name", "Last_Name", "User_Phone"}) u.addProperty(key, s(b, key));
        if (!s(b, "User_Password").isEmpty()) u.addProperty("User_Password", s(b, "User_Password"));
        u.addProperty("Email_Alert", bool(b, "Email_Alert"));
        u.addProperty("Mobile_Alert", bool(b, "Mobile_Alert"));
        return userReply(u, "Your profile has been updated.");
    }

    private JsonObject forgotPassword(String email) {
        JsonObject u = users.get(email.toLowerCase());
        if (u == null || !u.has("User_Password")) return error("This email is not registered.", false);
        return ok(new JsonPrimitive("A link to reset your password has been sent to " + s(u, "User_Email") + "."));
    }

    /** A UserItem reply; message goes in error, where the register and update screens read it. */
    private JsonObject userReply(JsonObject u, String message) {
        if (u == null) return error("User not found.", false);
        JsonObject d = u.deepCopy();
        d.addProperty("Id", i(u, "User_Id"));
        d.addProperty("Value", s(u, "User_Email"));
        d.addProperty("E_Password", u.has("User_Password") ? ePassword(u) : "");
        return reply("success", message, false, d);
    }

    private static String ePassword(JsonObject u) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((s(u, "User_Email").toLowerCase() + ":" + s(u, "User_Password"))
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject venue(JsonObject v, int movieId) {
        JsonObject o = v.deepCopy();
        o.remove("RegionId");
        o.addProperty("MovieId", movieId);
        return o;
    }

    private JsonObject movieByExternalId(int externalId) {
        for (JsonObject m : movies.values()) if (i(m, "ExternalMovieID") == externalId) return m;
        return null;
    }

    private LocalDate showDate(JsonObject show) {
        return today.plusDays(i(show, "DayOffset"));
    }

    private int maxTickets() {
        return i(seed.getAsJsonObject("config"), "MaxTkts");
    }

    private JsonObject fbOf(int venueId) {
        return seed.getAsJsonObject("fbproducts").getAsJsonObject(String.valueOf(venueId));
    }

    private boolean hasFb(int venueId) {
        return fbOf(venueId) != null;
    }

    private static JsonObject product(JsonObject fb, int id) {
        if (fb != null) for (JsonElement e : fb.getAsJsonArray("Products")) if (i(e, "ProductID") == id) return e.getAsJsonObject();
        return null;
    }

    /** True while every seat of the transaction is still held by it. */
    private boolean holds(Trans t) {
        SeatMap m = seatMap(t.eventId, t.levelId);
        for (String id : t.seatIds) if (m.byId.get(id).owner != t.id) return false;
        return true;
    }

    private void release(Trans t) {
        SeatMap m = seatMap(t.eventId, t.levelId);
        for (String id : t.seatIds) if (m.byId.get(id).owner == t.id) m.byId.get(id).owner = 0;
    }

    private String seatNames(Trans t) {
        SeatMap m = seatMap(t.eventId, t.levelId);
        List<String> names = new ArrayList<>();
        for (String id : t.seatIds) names.add(m.byId.get(id).name);
        return String.join(",", names);
    }

    private double massageCharge(Trans t) {
        JsonObject layout = seatMap(t.eventId, t.levelId).layout;
        return t.massage && layout.has("MassageRate") ? layout.get("MassageRate").getAsDouble() * t.seatIds.size() : 0;
    }

    private double fee(Trans t) {
        return seed.get("ServiceFeePerTicket").getAsDouble() * t.seatIds.size();
    }

    private double fbTotal(Trans t) {
        JsonObject fb = fbOf(i(shows.get(t.eventId), "VenueId"));
        double sum = 0;
        for (Map.Entry<Integer, Integer> e : t.fb.entrySet()) sum += product(fb, e.getKey()).get("SalesPrice").getAsDouble() * e.getValue();
        return sum;
    }

    private double total(Trans t) {
        return showClass(t.eventId, t.levelId).get("Rate").getAsDouble() * t.seatIds.size() + massageCharge(t) + fee(t) + fbTotal(t);
    }

    private String code() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 6; k++) sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("success", "", false, data);
    }

    private static JsonObject error(String message, boolean canExit) {
        return reply("error", message, canExit, JsonNull.INSTANCE);
    }

    private static JsonObject reply(String status, String error, boolean canExit, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", error);
        o.addProperty("canexitview", canExit);
        o.add("data", data);
        return o;
    }

    private static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String at(String[] p, int index) {
        return index < p.length ? p[index] : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int code, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
