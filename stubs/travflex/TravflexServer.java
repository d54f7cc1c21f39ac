// Stand-in for the Travflex hotel-booking XML web service (network/TravflexService): answers the app's
// endpoints on 127.0.0.1 from the data in stubs/travflex/travflex-data.xml, keeps bookings in memory.
// Run from the project root: java stubs/travflex/TravflexServer.java [port]   (default port 8080)
package travflex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One instance holds all state in memory. Data is read once, and bookings are only added, never
 * removed, so ResNo counts include cancelled ones.
 */
public class TravflexServer {

    /**
     * This is a relative path, resolved against the working directory; hence the run from the
     * project root.
     */
    static final String DATA_FILE = "stubs/travflex/travflex-data.xml";
    /**
     * The statuses from which cancelBooking still accepts a cancellation.
     */
    static final List<String> CANCELABLE = List.of("CONF", "RESERVED", "ARESERVED", "AMEND", "AMENDCONF", "AMENDNOTCONF");
    /**
     * These are also the attribute names a Category reads its night prices from, in this order.
     */
    static final List<String> ROOM_TYPES = List.of("Single", "Double", "Twin", "Triple", "Quad");

    /**
     * creditLimit is in defCurrency and commission is a percent; maxNights and transferDays count
     * days.
     */
    record Agent(String id, String login, String password, String name, int maxNights, int serviceDay,
                 List<String> currencies, String defCurrency, double creditLimit, double commission,
                 int transferDays, boolean creditCard, boolean creditLimitOption, boolean transferMoney) {
    }

    /**
     * prices maps a room type to a USD price per room and night. childPrice is USD per child over
     * 2 per night.
     */
    record Category(String code, String name, String bfType, double childPrice, Map<String, Double> prices) {
    }

    /**
     * days is ExCancelDays, the notice before check-in that the rule covers; rate is read
     * according to type.
     */
    record Rule(int days, String type, double rate, String desc) {
    }

    /**
     * data keeps the Hotel element for the attributes read on each request.
     */
    record Hotel(Element data, String id, String name, List<Category> categories, List<Rule> rules) {
    }

    /** One room of a booking; prices per night in the booking's currency. */
    record Room(int seq, Category category, String type, int adults, List<Integer> ages, List<String> guests,
                double night, double commission) {
    }

    static class Booking {
        /**
         * status starts as CONF; a sample may override it after store.
         */
        String resNo, serviceId, osRefNo, passport, currency, remark, status = "CONF";
        Agent agent;
        Hotel hotel;
        LocalDate created, checkIn, checkOut;
        boolean transfer;
        /**
         * Set by cancelBooking to what the cancellation costs, in the booking's currency.
         */
        double charge;
        final List<Room> rooms = new ArrayList<>();

        int nights() {
            return (int) ChronoUnit.DAYS.between(checkIn, checkOut);
        }

        /**
         * Night prices are already rounded, and the sum is rounded once more. Example: 100.00 and
         * 80.00 for 3 nights give 540.00.
         */
        double total() {
            return r2(rooms.stream().mapToDouble(r -> r.night * nights()).sum());
        }

        /** What the booking takes from the agent's credit. */
        double used() {
            // A free cancellation frees all credit, and a charged one keeps only the charge. The
            // amount is in the booking's currency.
            return status.equals("CANCELCONF") ? 0 : status.equals("CANCELCHARGE") ? charge : total();
        }
    }

    /** A refused request: its message goes into the answer's Error. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Handler {
        void handle(Element request, Agent agent, Element out, String host);
    }

    final Element data;
    final Map<String, Double> rates = new HashMap<>();
    final Map<String, String> meals = new HashMap<>();
    final List<Agent> agents = new ArrayList<>();
    final List<Hotel> hotels = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    /**
     * The one PNG served for every image path.
     */
    final byte[] placeholder;
    /**
     * Numbers the HB ids across all agents; it is not reset while this instance lives.
     */
    int serviceCounter;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("Travflex stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a fresh server (data read again, only the sample bookings) on 127.0.0.1; port 0 = any free port. */
    public static HttpServer start(int port) throws IOException {
        // Set before the constructor draws the placeholder, so AWT needs no display.
        System.setProperty("java.awt.headless", "true");
        TravflexServer travflex = new TravflexServer();
        // Backlog 0 lets the system choose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", travflex::handle);
        // No executor is set, so every exchange runs in turn on the server's one dispatcher
        // thread. The plain lists and serviceCounter rely on that.
        server.start();
        return server;
    }

    TravflexServer() throws IOException {
        try {
            // Any file or parse failure comes out of start as an IOException.
            data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA_FILE)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Can't read " + DATA_FILE, e);
        }
        for (Element c : kids(child(data, "Currencies"), "Currency")) {
            // Rate is units of that currency per USD, since money() multiplies by it. Example:
            // Rate 35 turns 100 USD into 3500.00.
            rates.put(c.getAttribute("Code"), num(c.getAttribute("Rate")));
        }
        for (Element m : kids(child(data, "Meals"), "Meal")) {
            meals.put(m.getAttribute("Code"), m.getAttribute("Name"));
        }
        for (Element a : kids(child(data, "Agents"), "Agent")) {
            List<String> currencies = new ArrayList<>();
            String def = null;
            for (Element c : kids(a, "Currency")) {
                currencies.add(c.getTextContent().trim());
                // If several are marked Default, the last wins; if none is, defCurrency stays
                // null.
                if ("Y".equals(c.getAttribute("Default"))) def = c.getTextContent().trim();
            }
            // num gives 0 for a missing attribute. No MaxNights means every stay is refused, and
            // no CreditLimit means no credit to book with.
            agents.add(new Agent(a.getAttribute("Id"), a.getAttribute("LoginName"), a.getAttribute("Password"),
                    a.getAttribute("Name"), (int) num(a.getAttribute("MaxNights")), (int) num(a.getAttribute("ServiceDay")),
                    currencies, def, num(a.getAttribute("CreditLimit")), num(a.getAttribute("Commission")),
                    (int) num(a.getAttribute("TransferDays")), yes(a, "CreditCard"), yes(a, "CreditLimitOption"),
                    yes(a, "TransferMoney")));
        }
        for (Element h : kids(child(data, "Hotels"), "Hotel")) {
            List<Category> categories = new ArrayList<>();
            for (Element c : kids(h, "Category")) {
                Map<String, Double> prices = new LinkedHashMap<>();
                for (String type : ROOM_TYPES) {
                    // A room type absent from the Category is not offered: searchHotel skips the
                    // category and addRoom refuses the room.
                    if (c.hasAttribute(type)) prices.put(type, num(c.getAttribute(type)));
                }
                categories.add(new Category(c.getAttribute("Code"), c.getAttribute("Name"), c.getAttribute("BFType"),
                        num(c.getAttribute("ChildPrice")), prices));
            }
            List<Rule> rules = new ArrayList<>();
            for (Element r : kids(h, "CancelRule")) {
                rules.add(new Rule((int) num(r.getAttribute("ExCancelDays")), r.getAttribute("ChargeType"),
                        num(r.getAttribute("ChargeRate")), r.getAttribute("Description")));
            }
            // Longest notice first; policies lists the rules in this order.
            rules.sort(Comparator.comparingInt(Rule::days).reversed());
            hotels.add(new Hotel(h, h.getAttribute("Id"), h.getAttribute("Name"), categories, rules));
        }
        for (Element s : kids(child(data, "Bookings"), "Booking")) {
            // Runs after agents and hotels, which the sample bookings look up.
            addSampleBooking(s);
        }
        BufferedImage image = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x64B5F6));
        g.fillRect(0, 0, 480, 320);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
    }

    // ---------------------------------------------------------------- http

    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            // Any GET under /images/ gets the same placeholder, whatever its name.
            if (x.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                send(x, 200, "image/png", placeholder);
                return;
            }
            // Endpoints are chosen by path alone; the method is not checked.
            switch (path) {
                case "/11WS_SP2_1/ServicePHP/GetDestination.php" ->
                        answer(x, "Service_GetDestinations", "GetDestinations_Response", "GetDestinations_Request", this::getDestinations);
                case "/11WS_SP2_1/ServicePHP/VerifyLogin.php" ->
                        answer(x, "Service_VerifyLogin", "VerifyLogin_Response", "VerifyLogin_Request", this::verifyLogin);
                case "/11WS_SP2_1/ServicePHP/SearchHotel.php" ->
                        answer(x, "Service_SearchHotel", "SearchHotel_Response", "SearchHotel_Request", this::searchHotel);
                case "/11WS/ServicePHP/GetHotelDetailsInternal.php" ->
                        answer(x, "Service_GetHotelDetail", "GetHotelDetail_Response", "GetHotelDetail_Request", this::getHotelDetail);
                case "/11WS_SP2_1/ServicePHP/ViewCancelPolicy.php" ->
                        answer(x, "Service_ViewCancelPolicy", "ViewCancelPolicy_Response", "ViewCancelPolicy_Request", this::viewCancelPolicy);
                case "/11WS_SP2_1/ServicePHP/GetCancelpolicy.php" ->
                        answer(x, "Service_GetCancelPolicy", "GetCancelPolicy_Response", "GetCancelPolicy_Request", this::getCancelPolicy);
                case "/11WS_SP2_1/ServicePHP/PaymentOption.php" ->
                        answer(x, "Service_PaymentOption", "PaymentOption_Response", "PaymentOption_Request", this::paymentOption);
                case "/11WS_SP2_1/ServicePHP/BookHotel.php" ->
                        answer(x, "BookingHotel", "BookHotel_Response", "BookHotel", this::bookHotel);
                case "/11WS_SP2_1/ServicePHP/MoblieApp/GetRSVNLists.php" ->
                        answer(x, "Service_GetRSVNLists", "GetRSVNLists_Response", "GetRSVNLists_Request", this::getBookings);
                case "/11WS_SP2_1/ServicePHP/GetRSVNInfo.php" ->
                        answer(x, "Service_GetRSVNInfo", "GetRSVNInfo_Response", "GetRSVNInfo_Request", this::getBookingInfo);
                case "/11WS_SP2_1/ServicePHP/CancelRsvn.php" ->
                        answer(x, "Service_CancelRSVN", "CancelReservation_Response", "CancelReservation", this::cancelBooking);
                default -> send(x, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads the form field requestXML, checks its AgentLogin and writes the answer (or its Error). */
    void answer(HttpExchange x, String root, String responseName, String requestName, Handler handler) throws Exception {
        String xml = "";
        // The body is form-encoded, and URLDecoder also turns + into a space. Only requestXML is
        // read; 11 is the length of "requestXML=". Without that field xml stays empty and parsing
        // fails with Invalid request XML.
        for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("requestXML=")) xml = URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8);
        }
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element response = out.createElement(responseName);
        // The answer's shape is root, then responseName, then the handler's elements.
        out.appendChild(out.createElement(root)).appendChild(response);
        try {
            Element request;
            try {
                request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            } catch (Exception e) {
                throw new Fail("Invalid request XML");
            }
            Element login = child(request, "AgentLogin");
            // AgentId ignores case; LoginName and Password must match exactly. Missing fields read
            // as "".
            Agent agent = agents.stream()
                    .filter(a -> a.id.equalsIgnoreCase(val(login, "AgentId")) && a.login.equals(val(login, "LoginName"))
                            && a.password.equals(val(login, "Password")))
                    .findFirst().orElseThrow(() -> new Fail("Invalid Agent ID, Login Name or Password"));
            Element body = child(request, requestName);
            if (body == null) throw new Fail("Missing " + requestName);
            // The Host header lets getHotelDetail build image URLs that reach this server the way
            // the client did.
            handler.handle(body, agent, response, x.getRequestHeaders().getFirst("Host"));
        } catch (Fail f) {
            while (response.getFirstChild() != null) response.removeChild(response.getFirstChild());
            // GetRSVNLists carries its message directly in Error; every other answer nests it in
            // ErrorDescription.
            if (root.equals("Service_GetRSVNLists")) {
                text(response, "Error", f.getMessage());
            } else {
                text(add(response, "Error"), "ErrorDescription", f.getMessage());
            }
            // These two answers also carry their negative result next to the error.
            if (root.equals("Service_PaymentOption")) {
                text(response, "OPTCreditCard", "N");
                text(response, "OPTCreditLimit", "N");
                text(response, "OPTTransferMoney", "N");
            } else if (root.equals("Service_CancelRSVN")) {
                text(response, "CancelResult", "false");
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(out), new StreamResult(w));
        send(x, 200, "text/xml; charset=utf-8", w.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // HttpServer takes length 0 to mean chunked; every body sent here has at least one byte.
        x.sendResponseHeaders(status, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- endpoints

    void getDestinations(Element q, Agent agent, Element out, String host) {
        String code = val(q, "DestCountry");
        Element destination = add(out, "Destination", "DestCountryCode", code);
        for (Element country : kids(child(data, "Countries"), "Country")) {
            // Without DestCountry the countries are listed. With a code, that country's cities are
            // listed, stopping at the first match.
            if (code.isEmpty()) {
                text(destination, "DestCountry", country.getAttribute("Code"), "Name", country.getAttribute("Name"));
            } else if (country.getAttribute("Code").equalsIgnoreCase(code)) {
                for (Element city : kids(country, "City")) {
                    text(destination, "DestCity", city.getAttribute("Code"), "Name", city.getAttribute("Name"),
                            "TopDest", city.getAttribute("Top"));
                }
                return;
            }
        }
        // Reached with a code only when no country matched it.
        if (!code.isEmpty()) throw new Fail("Unknown country " + code);
    }

    /** Answers both VerifyLoginResponse (agent, config, currencies) and GetCreditLimitResponse (credit limit). */
    void verifyLogin(Element q, Agent agent, Element out, String host) {
        String currency = currency(agent, val(q, "RPCurrency"));
        text(out, "AgentName", agent.name);
        Element config = add(out, "SystemConfig");
        text(config, "MaxNights", agent.maxNights);
        text(config, "ServiceDay", agent.serviceDay);
        Element currencies = add(out, "Currencies");
        for (String c : agent.currencies) {
            text(currencies, "Currency", c, "Default", c.equals(agent.defCurrency) ? "Y" : "N");
        }
        // credit used per check-in month, in USD, by the live bookings paid with the credit limit
        Map<YearMonth, Double> months = new TreeMap<>();
        // The current month shows even with no booking; the TreeMap keeps months in order.
        months.put(YearMonth.now(), 0.0);
        for (Booking b : bookings) {
            // Money transfers and free cancellations take no credit. Dividing by the rate turns
            // used() into USD.
            if (b.agent == agent && !b.transfer && b.used() > 0) {
                months.merge(YearMonth.from(b.checkIn), b.used() / rates.get(b.currency), Double::sum);
            }
        }
        double rate = rates.get(currency);
        // Limit and use are turned from USD into the asked currency.
        double total = money(limitUsd(agent), currency);
        double use = money(usedUsd(agent), currency);
        Element limit = add(out, "CreditLimit", "Currecny", currency);
        text(limit, "Total", total);
        text(limit, "Use", use);
        // Percentage is the balance's share of the total; a zero total gives 0 instead of
        // dividing. Example: total 1000 and use 250 give Balance 750.00 and Percentage 75.00.
        text(limit, "Balance", r2(total - use), "Percentage", total > 0 ? r2((total - use) * 100 / total) : 0.0);
        text(limit, "MonthYear", YearMonth.now().toString());
        Element perMonth = add(limit, "CreditLimitPerMonth");
        months.forEach((month, used) -> {
            Element cpm = add(perMonth, "CPM", "MonthYear", month.toString());
            // Every month shows the whole limit as its total, not a share of it.
            text(cpm, "CPMTotal", total);
            text(cpm, "CPMUse", r2(used * rate));
            // CPMUse is rounded before the subtraction, so CPMBalance equals CPMTotal minus the
            // CPMUse shown.
            text(cpm, "CPMBalance", r2(total - r2(used * rate)));
        });
        // A zero balance already counts as Exceeded.
        text(limit, "CreditStatus", total - use > 0 ? "Available" : "Exceeded");
    }

    void searchHotel(Element q, Agent agent, Element out, String host) {
        String currency = currency(agent, val(q, "RPCurrency"));
        Element period = child(q, "Period");
        LocalDate checkIn = date(attr(period, "checkIn")), checkOut = date(attr(period, "checkOut"));
        // Refuses a past check-in, fewer than 1 night, or more than the agent's maxNights.
        int nights = nights(agent, checkIn, checkOut);
        String country = val(q, "DestCountry"), city = val(q, "DestCity"), hotelId = val(q, "HotelId"), code = val(q, "ServiceCode");
        // the rooms asked, grouped by their room type
        Map<String, List<Element>> byType = new LinkedHashMap<>();
        List<Element> roomInfos = kids(q, "RoomInfo");
        if (roomInfos.isEmpty()) throw new Fail("No room requested");
        for (Element info : roomInfos) {
            // A RoomInfo without RoomType is grouped under "", which no category prices, so the
            // search finds no hotel.
            byType.computeIfAbsent(attr(child(info, "AdultNum"), "RoomType"), k -> new ArrayList<>()).add(info);
        }
        for (Hotel hotel : hotels) {
            Element h = hotel.data;
            // && binds before ||, so each filter applies only when its field is given.
            if (!country.isEmpty() && !h.getAttribute("Country").equalsIgnoreCase(country)
                    || !city.isEmpty() && !h.getAttribute("City").equalsIgnoreCase(city)
                    || !hotelId.isEmpty() && !hotel.id.equalsIgnoreCase(hotelId)) continue;
            Element hotelOut = null;
            for (Category category : hotel.categories) {
                if (!code.isEmpty() && !category.code.equalsIgnoreCase(code)
                        || !category.prices.keySet().containsAll(byType.keySet())) continue;
                // The Hotel element is made at its first qualifying category, so hotels with none
                // stay out.
                if (hotelOut == null) {
                    hotelOut = add(out, "Hotel", "HotelId", hotel.id, "HotelName", hotel.name,
                            "InternalCode", h.getAttribute("InternalCode"), "Rating", h.getAttribute("Rating"),
                            "Currency", currency, "MarketName", data.getAttribute("Market"),
                            "dtCheckIn", checkIn.toString(), "dtCheckOut", checkOut.toString(),
                            "CancelPolicyId", "CP-" + hotel.id, "avail", "true");
                    if (h.hasAttribute("Message")) text(hotelOut, "Message", h.getAttribute("Message"));
                }
                Element cat = add(hotelOut, "RoomCateg", "Code", category.code, "Name", category.name,
                        "BFType", category.bfType, "Price", 0.0);
                double categoryPrice = 0;
                for (Map.Entry<String, List<Element>> type : byType.entrySet()) {
                    categoryPrice += roomType(cat, agent, category, type.getKey(), type.getValue(), roomInfos, nights, currency);
                }
                cat.setAttribute("Price", str(r2(categoryPrice)));
            }
        }
        // An empty answer means nothing matched. The app shows this text as it is.
        if (out.getFirstChild() == null) throw new Fail("No hotel is available for your search. Please change the dates, rooms or destination.");
    }

    /** Writes one RoomType of a category for the rooms of that type, answers its total price. */
    double roomType(Element cat, Agent agent, Category category, String type, List<Element> infos,
                    List<Element> allInfos, int nights, String currency) {
        double nightTotal = 0, nightCommission = 0;
        List<Double> prices = new ArrayList<>();
        for (Element info : infos) {
            double price = nightPrice(category, type, ages(info), currency);
            prices.add(price);
            nightTotal += price;
            nightCommission += commission(agent, price);
        }
        // Totals are rounded after multiplying by the nights. nights() keeps nights at 1 or more,
        // so the average never divides by zero. Example: rooms at 100 and 50 for 3 nights give
        // TotalPrice 450.00 and avrNightPrice 150.00.
        double total = r2(nightTotal * nights), commission = r2(nightCommission * nights);
        Element roomType = add(cat, "RoomType", "TypeName", type, "NumRooms", infos.size(), "TotalPrice", total,
                "avrNightPrice", r2(total / nights), "RTGrossPrice", total, "RTCommPrice", commission,
                "RTNetPrice", r2(total - commission));
        // Every night repeats the same prices, with offSet counting from 0.
        for (int night = 0; night < nights; night++) {
            Element rate = add(roomType, "Rate", "NightPrice", r2(nightTotal), "offSet", night);
            Element roomRate = add(rate, "RoomRate");
            for (int i = 0; i < infos.size(); i++) {
                Element info = infos.get(i);
                List<Integer> ages = ages(info);
                double stay = r2(prices.get(i) * nights); // a RoomSeq's RoomPrice is the room's price for the whole stay
                // No is the room's 1-based place among all the request's RoomInfo, not within its
                // type.
                add(roomRate, "RoomSeq", "No", allInfos.indexOf(info) + 1, "AdultNum", (int) num(val(info, "AdultNum")),
                        "ChildNum", ages.size(), "ChildAge1", ages.size() > 0 ? ages.get(0) : "",
                        "ChildAge2", ages.size() > 1 ? ages.get(1) : "", "RoomPrice", stay,
                        "MinstayPrice", 0.0, "CompulsoryPrice", 0.0, "SupplementPrice", 0.0, "PromotionBFPrice", 0.0,
                        "EarlyBirdDiscount", 0.0, "CommissionPrice", commission(agent, stay), "sRoomType", type);
            }
            Element info = add(rate, "RoomRateInfo");
            add(info, "Promotion", "Name", "", "PromoCode", "", "Value", "");
            add(info, "Minstay", "MSType", "", "MSDay", 0, "MSRate", 0);
            add(info, "Supplement", "Name", "");
            add(info, "Compulsory", "Name", "");
            add(info, "EarlyBird", "EBType", "", "EBRate", 0);
            // MinAge 3 matches nightPrice, which charges only children over 2.
            add(info, "Child", "MinAge", 3, "MaxAge", 17, "Desc", childText(category, currency));
            add(info, "Commission", "CommType", "Percent", "CommRate", agent.commission);
        }
        return total;
    }

    void getHotelDetail(Element q, Agent agent, Element out, String host) {
        int seq = 0;
        for (Element id : kids(q, "HotelId")) {
            // Unknown ids are skipped, and SeqNo counts only the hotels found.
            Hotel hotel = hotels.stream().filter(h -> h.id.equalsIgnoreCase(id.getTextContent().trim())).findFirst().orElse(null);
            if (hotel == null) continue;
            Element h = hotel.data;
            Element detail = add(out, "Hotel", "SeqNo", ++seq);
            text(detail, "HotelId", hotel.id);
            text(detail, "HotelName", hotel.name);
            text(detail, "Description", val(h, "Description"));
            text(detail, "Rating", h.getAttribute("Rating"));
            for (String name : List.of("HotelRooms", "Address1", "Address2", "Address3", "Location", "Region", "Continent",
                    "Telephone", "Facsimile", "Email", "Website", "Latitude", "Longitude")) {
                if (h.hasAttribute(name)) text(detail, name, h.getAttribute(name));
            }
            // Images is a count; without it num gives 0 and no image is listed.
            for (int i = 1; i <= num(h.getAttribute("Images")); i++) {
                add(detail, "Images", "path", "http://" + host + "/images/" + hotel.id + "-" + i + ".png");
            }
            for (Element facility : kids(h, "Facility")) {
                add(detail, "Facility", "name", facility.getTextContent().trim());
            }
        }
        if (seq == 0) throw new Fail("Hotel not found");
    }

    void viewCancelPolicy(Element q, Agent agent, Element out, String host) {
        Hotel hotel = hotel(val(q, "HotelId"));
        LocalDate checkIn = date(val(q, "dtCheckIn"));
        // This only validates the dates; the count is not used.
        nights(agent, checkIn, date(val(q, "dtCheckOut")));
        text(out, "HotelId", hotel.id);
        text(out, "HotelName", hotel.name);
        // Amounts are in the agent's default currency, since the request names none.
        policies(out, hotel, checkIn, agent.defCurrency);
    }

    void getCancelPolicy(Element q, Agent agent, Element out, String host) {
        // A given ResNo wins; otherwise HBooking, the service id, is used.
        Booking b = booking(agent, val(q, "ResNo"), val(q, "HBooking"));
        text(out, "HotelId", b.hotel.id);
        text(out, "HotelName", b.hotel.name);
        policies(out, b.hotel, b.checkIn, b.currency);
        text(out, "HBooking", b.serviceId);
        text(out, "ResNo", b.resNo);
    }

    void policies(Element out, Hotel hotel, LocalDate checkIn, String currency) {
        if (hotel.rules.isEmpty()) return; // a hotel without cancel rules answers no Policies at all
        Element policies = add(out, "Policies");
        for (Rule rule : hotel.rules) {
            // FromDate is check-in minus the notice. Example: a 7-day rule for a check-in on the
            // 20th runs from the 13th.
            Element p = add(policies, "Policy", "FromDate", checkIn.minusDays(rule.days).toString(), "ToDate", checkIn.toString());
            text(p, "ExCancelDays", rule.days);
            text(p, "ChargeType", rule.type);
            // Amount rules hold USD and are converted; percent and night rates are printed as they
            // are.
            text(p, "ChargeRate", rule.type.equalsIgnoreCase("Amount") ? money(rule.rate, currency) : rule.rate);
            text(p, "Currency", currency);
            text(p, "Description", rule.desc);
        }
    }

    void paymentOption(Element q, Agent agent, Element out, String host) {
        LocalDate checkIn = date(val(q, "checkIn"));
        // A missing value gives 0, so the transfer deadline is counted back from check-in itself.
        int maxCancelDays = (int) num(val(q, "MaxExcancelDay"));
        text(out, "OPTCreditCard", agent.creditCard ? "Y" : "N");
        // Credit needs both the option and some credit left.
        text(out, "OPTCreditLimit", agent.creditLimitOption && limitUsd(agent) - usedUsd(agent) > 0 ? "Y" : "N");
        text(out, "OPTTransferMoney", transferAllowed(agent, checkIn, maxCancelDays) ? "Y" : "N");
    }

    void bookHotel(Element q, Agent agent, Element out, String host) {
        Booking b = new Booking();
        b.agent = agent;
        // Set before addRoom, which prices rooms in this currency and takes commission from the
        // agent.
        b.currency = currency(agent, val(q, "RPCurrency"));
        b.osRefNo = val(q, "OSRefNo");
        b.passport = val(q, "PaxPassport");
        b.transfer = val(q, "TransferMoneyFlag").equals("Y");
        List<Element> lists = kids(q, "HotelList");
        if (lists.isEmpty()) throw new Fail("No hotel to book");
        // The remark comes from the first HotelList only.
        b.remark = val(lists.get(0), "RequestDes");
        for (Element list : lists) {
            Hotel hotel = hotel(val(list, "HotelId"));
            // Every HotelList must name the same hotel; the last list's dates are kept.
            if (b.hotel != null && b.hotel != hotel) throw new Fail("All rooms of a booking must be in one hotel");
            b.hotel = hotel;
            Element catg = child(list, "RoomCatg");
            b.checkIn = date(attr(catg, "checkIn"));
            b.checkOut = date(attr(catg, "checkOut"));
            // CatgId ignores case, but BFType must match exactly.
            Category category = category(hotel, attr(catg, "CatgId"), attr(catg, "BFType"));
            for (Element roomType : kids(catg, "RoomType")) {
                List<String> guests = kids(child(roomType, "PaxInformation"), "PaxInfo").stream()
                        .map(p -> p.getTextContent().trim()).filter(s -> !s.isEmpty()).toList();
                if (guests.isEmpty()) throw new Fail("Please give the guests' names of every room");
                addRoom(b, category, attr(roomType, "TypeName"), (int) num(val(roomType, "AdultNum")), ages(roomType), guests);
            }
        }
        // Dates are checked only after the rooms. A Fail anywhere here leaves the booking
        // unstored.
        nights(agent, b.checkIn, b.checkOut);
        // A transfer must fit before the hotel's longest free-cancel notice; otherwise the credit
        // option must be on.
        if (b.transfer ? !transferAllowed(agent, b.checkIn, maxCancelDays(b.hotel)) : !agent.creditLimitOption) {
            throw new Fail("This payment option is not available for this booking");
        }
        // Compared in USD, with half a cent of slack for rounding. Example: 3500.00 at Rate 35
        // needs 100 USD left.
        if (!b.transfer && b.total() / rates.get(b.currency) > limitUsd(agent) - usedUsd(agent) + 0.005) {
            throw new Fail("Your credit limit is not enough for this booking");
        }
        // store sets created, ResNo and the service id, which the answer below reads.
        store(b);
        resNo(out, b);
        service(add(out, "CompleteService"), b);
    }

    void getBookings(Element q, Agent agent, Element out, String host) {
        // ResNo ignores spaces and case and matches as a prefix. OSRefNo and guest name match as
        // substrings, ignoring case. An empty ResNo or OSRefNo matches every booking.
        String resNo = val(q, "ResNo").replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        String osRefNo = val(q, "OSRefNo").toUpperCase(Locale.ROOT), guest = val(q, "GuestName").toUpperCase(Locale.ROOT);
        String created = val(q, "CreateDate"), checkIn = val(q, "checkIn"), checkOut = val(q, "checkOut"), status = val(q, "Status");
        int no = 0;
        for (Booking b : bookings) {
            if (b.agent != agent || !b.resNo.startsWith(resNo)
                    || !b.osRefNo.toUpperCase(Locale.ROOT).contains(osRefNo)
                    || b.rooms.stream().flatMap(r -> r.guests.stream()).noneMatch(g -> g.toUpperCase(Locale.ROOT).contains(guest))
                    || !created.isEmpty() && !b.created.equals(date(created))
                    || !checkIn.isEmpty() && b.checkIn.isBefore(date(checkIn))
                    || !checkOut.isEmpty() && b.checkOut.isAfter(date(checkOut))
                    || !status.isEmpty() && !b.status.equalsIgnoreCase(status)) continue;
            // No counts the answered bookings from 1.
            Element rsvn = add(out, "RSVN", "No", ++no);
            text(rsvn, "ResNo", b.resNo);
            text(rsvn, "checkIn", b.checkIn.toString());
            text(rsvn, "checkOut", b.checkOut.toString());
            text(rsvn, "Status", b.status);
            text(rsvn, "HotelId", b.hotel.id, "HotelName", b.hotel.name);
        }
    }

    void getBookingInfo(Element q, Agent agent, Element out, String host) {
        Booking b = booking(agent, val(q, "ResNo"), val(q, "HBookId"));
        resNo(out, b);
        service(out, b);
    }

    void cancelBooking(Element q, Agent agent, Element out, String host) {
        Booking b = booking(agent, val(q, "ResNo"), val(q, "Hbooking"));
        LocalDate today = LocalDate.now();
        // Only the listed statuses can be cancelled, and only before the check-in day itself.
        if (!CANCELABLE.contains(b.status) || !today.isBefore(b.checkIn)) {
            throw new Fail("Reservation " + b.resNo + " can't be cancelled (status " + b.status + ")");
        }
        long daysBefore = ChronoUnit.DAYS.between(today, b.checkIn);
        // Picks the shortest notice that still covers the days left. Example: with rules of 14 and
        // 3 days, cancelling 10 days ahead uses the 14-day rule, while 20 days ahead uses none and
        // costs nothing.
        Rule rule = b.hotel.rules.stream().filter(r -> daysBefore <= r.days)
                .min(Comparator.comparingInt(Rule::days)).orElse(null);
        b.charge = rule == null ? 0 : charge(b, rule);
        // A zero charge counts as free and frees all the booking's credit.
        b.status = b.charge > 0 ? "CANCELCHARGE" : "CANCELCONF";
        text(out, "CancelResult", "true");
        text(out, "ResNo", b.resNo);
        text(out, "OSRefNo", b.osRefNo);
        text(out, "Hbooking", b.serviceId);
        text(out, "CancelHbooking", b.serviceId);
    }

    // ---------------------------------------------------------------- bookings

    void addSampleBooking(Element s) {
        Booking b = new Booking();
        // Agent ids here must match exactly; an unknown one stops start from returning a server.
        b.agent = agents.stream().filter(a -> a.id.equals(s.getAttribute("Agent"))).findFirst().orElseThrow();
        b.hotel = hotel(s.getAttribute("Hotel"));
        b.currency = s.getAttribute("Currency");
        b.osRefNo = s.getAttribute("OSRefNo");
        b.passport = s.getAttribute("Passport");
        b.transfer = yes(s, "TransferMoney");
        b.remark = s.getAttribute("Remark");
        // Dates count from today, so samples keep their distance from it. nights() is not applied
        // here.
        b.checkIn = LocalDate.now().plusDays((long) num(s.getAttribute("CheckInDays")));
        b.checkOut = b.checkIn.plusDays((long) num(s.getAttribute("Nights")));
        // A null BFType accepts any, so the first category with the code is used.
        Category category = category(b.hotel, s.getAttribute("Category"), null);
        for (Element room : kids(s, "Room")) {
            List<Integer> ages = room.getAttribute("ChildAges").isEmpty() ? List.of()
                    : Arrays.stream(room.getAttribute("ChildAges").split(",")).map(a -> Integer.valueOf(a.trim())).toList();
            addRoom(b, category, room.getAttribute("Type"), (int) num(room.getAttribute("Adults")), ages,
                    kids(room, "Guest").stream().map(g -> g.getTextContent().trim()).toList());
        }
        store(b);
        // Without Status the sample stays CONF.
        if (s.hasAttribute("Status")) b.status = s.getAttribute("Status");
    }

    void addRoom(Booking b, Category category, String type, int adults, List<Integer> ages, List<String> guests) {
        if (!category.prices.containsKey(type)) throw new Fail(category.name + " has no " + type + " room");
        double night = nightPrice(category, type, ages, b.currency);
        // seq numbers the rooms from 1 in the order added.
        b.rooms.add(new Room(b.rooms.size() + 1, category, type, adults, ages, guests, night, commission(b.agent, night)));
    }

    /** Numbers the booking: ResNo = agent id + "MA" + yymm + running number, as MyBookingsFragment pre-fills it. */
    void store(Booking b) {
        b.created = LocalDate.now();
        String prefix = b.agent.id + "MA" + b.created.format(DateTimeFormatter.ofPattern("yyMM"));
        // The running number counts earlier bookings with the same prefix, cancelled ones too: an
        // agent's third in a month ends 0003. Past 9999 it grows to five digits.
        b.resNo = prefix + String.format("%04d", bookings.stream().filter(o -> o.resNo.startsWith(prefix)).count() + 1);
        // Samples take the first numbers, since they are stored first.
        b.serviceId = String.format("HB%06d", ++serviceCounter);
        bookings.add(b);
    }

    Booking booking(Agent agent, String resNo, String serviceId) {
        // Only the agent's own bookings are searched; a given ResNo wins over the service id.
        return bookings.stream()
                .filter(b -> b.agent == agent && (resNo.isEmpty() ? b.serviceId.equalsIgnoreCase(serviceId) : b.resNo.equalsIgnoreCase(resNo)))
                .findFirst().orElseThrow(() -> new Fail("Reservation " + (resNo.isEmpty() ? serviceId : resNo) + " not found"));
    }

    void resNo(Element out, Booking b) {
        text(out, "ResNo", b.resNo, "RPCurrency", b.currency, "FinishBook", "Y", "OSRefNo", b.osRefNo,
                "PaxPassport", b.passport, "Status", b.status);
    }

    /** The booking as one hotel service (HBookId) with a RoomCatgInfo per room category. */
    void service(Element parent, Booking b) {
        Element s = add(parent, "HBookId", "Id", b.serviceId, "InternalCode", b.hotel.data.getAttribute("InternalCode"),
                "Status", b.status, "VoucherDt", b.created.toString(), "VoucherNo", "V" + b.serviceId, "CanAmend", "N");
        text(s, "HotelId", b.hotel.id, "HotelName", b.hotel.name);
        add(s, "Period", "FromDt", b.checkIn.toString(), "ToDt", b.checkOut.toString());
        Map<Category, List<Room>> byCategory = new LinkedHashMap<>();
        // One group per category, in the order first seen.
        for (Room room : b.rooms) byCategory.computeIfAbsent(room.category, k -> new ArrayList<>()).add(room);
        List<String> mealNames = new ArrayList<>();
        byCategory.forEach((category, rooms) -> {
            // An unknown meal code shows as itself.
            mealNames.add(category.name + ": " + meals.getOrDefault(category.bfType, category.bfType));
            Element catg = add(add(s, "RoomCatgInfo"), "RoomCatg", "Avail", "Y", "BFType", category.bfType,
                    "CatgId", category.code, "CatgName", category.name, "Market", data.getAttribute("Market"));
            Element list = add(catg, "Room");
            for (Room room : rooms) {
                Element seq = add(list, "SeqRoom", "AdultNum", room.adults, "RoomType", room.type,
                        "SeqNo", room.seq, "ServiceNo", room.seq);
                // ChildAgeN appears only for the ages present.
                for (int i = 0; i < room.ages.size(); i++) seq.setAttribute("ChildAge" + (i + 1), str(room.ages.get(i)));
                double total = r2(room.night * b.nights()), commission = r2(room.commission * b.nights());
                text(seq, "CommissionPrice", commission);
                Element pax = add(seq, "PaxInformation");
                for (String guest : room.guests) text(pax, "GuestName", guest);
                text(seq, "NetPrice", r2(total - commission));
                Element prices = add(seq, "PriceInfomation");
                for (int night = 0; night < b.nights(); night++) {
                    Element p = add(prices, "NightPrice", "Offset", night);
                    add(p, "Accom", "Price", room.night);
                    add(p, "Child", "Info", childText(category, b.currency), "MaxAge", 17, "MinAge", 3);
                    add(p, "Commission", "CommPrice", room.commission, "CommRate", b.agent.commission, "CommType", "Percent");
                    add(p, "Compulsory", "Name", "", "Price", 0.0);
                    add(p, "EarlyBird", "EBPrice", 0.0, "EBRate", 0, "EBType", "");
                    add(p, "Promotion", "Name", "", "BFPrice", 0.0, "PromoCode", "", "Value", "");
                    add(p, "Supplement", "Name", "", "Price", 0.0);
                }
                text(seq, "TotalPrice", total);
            }
        });
        if (!b.remark.isEmpty()) text(s, "RequestDes", b.remark);
        text(s, "Message", "Meals - " + String.join(", ", mealNames));
    }

    double charge(Booking b, Rule rule) {
        double total = b.total();
        // Charge types ignore case; an unknown type charges the whole stay.
        return r2(switch (rule.type.toLowerCase(Locale.ROOT)) {
            case "percent" -> total * rule.rate / 100;
            // The USD amount is converted and never exceeds the booking total.
            case "amount" -> Math.min(total, money(rule.rate, b.currency));
            // Each room pays rate nights, at most the stay. Example: rate 1 with rooms at 100 and
            // 80 gives 180.
            case "night/room" -> b.rooms.stream().mapToDouble(r -> r.night * Math.min(rule.rate, b.nights())).sum();
            default -> total;
        });
    }

    // ---------------------------------------------------------------- prices, credit, checks

    /** Price of one room for one night in the currency: its room type's price plus each child older than 2. */
    double nightPrice(Category category, String type, List<Integer> ages, String currency) {
        // Children 2 and under are free. Example: a Double at 60 with a 5-year-old at 15 and Rate
        // 35 gives (60 + 15) × 35 = 2625.00.
        return money(category.prices.get(type) + category.childPrice * ages.stream().filter(a -> a > 2).count(), currency);
    }

    String childText(Category category, String currency) {
        return "Children up to 2 years free, 3-17 years " + str(money(category.childPrice, currency)) + " " + currency + " a night";
    }

    static double commission(Agent agent, double price) {
        // Example: 10 percent of 2625.00 is 262.50.
        return r2(price * agent.commission / 100);
    }

    double money(double usd, String currency) {
        // The currency must be in the data's Currencies; a missing rate unboxes null and throws.
        return r2(usd * rates.get(currency));
    }

    double limitUsd(Agent agent) {
        // The limit is held in the default currency.
        return agent.creditLimit / rates.get(agent.defCurrency);
    }

    double usedUsd(Agent agent) {
        // Counts every non-transfer booking through used(), so charged cancellations keep their
        // charge.
        return bookings.stream().filter(b -> b.agent == agent && !b.transfer)
                .mapToDouble(b -> b.used() / rates.get(b.currency)).sum();
    }

    /** A money transfer must arrive TransferDays before the last day of free cancellation. */
    static boolean transferAllowed(Agent agent, LocalDate checkIn, int maxCancelDays) {
        return agent.transferMoney
                && ChronoUnit.DAYS.between(LocalDate.now(), checkIn.minusDays(maxCancelDays)) >= agent.transferDays;
    }

    static int maxCancelDays(Hotel hotel) {
        // A hotel without rules gives 0.
        return hotel.rules.stream().mapToInt(Rule::days).max().orElse(0);
    }

    String currency(Agent agent, String asked) {
        if (asked.isEmpty()) return agent.defCurrency;
        // Codes match exactly, case included.
        if (!agent.currencies.contains(asked)) throw new Fail("Currency " + asked + " is not available for your agency");
        return asked;
    }

    static int nights(Agent agent, LocalDate checkIn, LocalDate checkOut) {
        long nights = ChronoUnit.DAYS.between(checkIn, checkOut);
        // A check-in today passes. The checks run in this order, so a past date is reported first.
        if (checkIn.isBefore(LocalDate.now())) throw new Fail("The check-in date has passed");
        if (nights < 1) throw new Fail("The check-out date must be after the check-in date");
        if (nights > agent.maxNights) throw new Fail("A stay can't be longer than " + agent.maxNights + " nights");
        return (int) nights;
    }

    Hotel hotel(String id) {
        return hotels.stream().filter(h -> h.id.equalsIgnoreCase(id)).findFirst()
                .orElseThrow(() -> new Fail("Hotel " + id + " not found"));
    }

    static Category category(Hotel hotel, String code, String bfType) {
        return hotel.categories.stream()
                .filter(c -> c.code.equalsIgnoreCase(code) && (bfType == null || c.bfType.equals(bfType)))
                .findFirst().orElseThrow(() -> new Fail("Room category " + code + " not found in " + hotel.name));
    }

    static List<Integer> ages(Element room) {
        // Parsed with num, so unreadable text gives 0, an infant.
        return kids(child(room, "ChildAges"), "ChildAge").stream().map(a -> (int) num(a.getTextContent())).toList();
    }

    static LocalDate date(String s) {
        try {
            // Dates come in ISO form, year-month-day.
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date '" + s + "'");
        }
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            // This also covers the empty text that a missing attribute gives.
            return 0;
        }
    }

    static double r2(double v) {
        // Rounds to the nearest cent, halves up. Example: 10.126 gives 10.13.
        return Math.round(v * 100) / 100.0;
    }

    static boolean yes(Element e, String attribute) {
        return "Y".equals(e.getAttribute(attribute));
    }

    // ---------------------------------------------------------------- xml

    static Element child(Element parent, String name) {
        List<Element> found = kids(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Element> kids(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        // A null parent gives an empty list, so optional elements need no check. Only direct
        // children count.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(name)) result.add(e);
        }
        return result;
    }

    static String val(Element parent, String name) {
        Element e = child(parent, name);
        // A missing element reads as "".
        return e == null ? "" : e.getTextContent().trim();
    }

    static String attr(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    /** Appends an element with attributes given as name, value pairs. */
    static Element add(Element parent, String name, Object... attributes) {
        Element e = parent.getOwnerDocument().createElement(name);
        // Attributes must come in pairs; an odd count throws.
        for (int i = 0; i < attributes.length; i += 2) e.setAttribute((String) attributes[i], str(attributes[i + 1]));
        parent.appendChild(e);
        return e;
    }

    /** Appends an element holding a text, with attributes given as name, value pairs. */
    static Element text(Element parent, String name, Object text, Object... attributes) {
        Element e = add(parent, name, attributes);
        e.setTextContent(str(text));
        return e;
    }

    static String str(Object o) {
        // Doubles always show two decimals with a dot, whatever the default locale: 2625.0 gives
        // "2625.00".
        return o instanceof Double d ? String.format(Locale.ROOT, "%.2f", d) : String.valueOf(o);
    }
}
