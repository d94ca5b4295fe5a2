/*
 * Serves the app's calls as JSON on a local HTTP server: handle merges query and form-body
 * parameters, dispatches the page parameter of /ws.php to one method, and writes its result with
 * status 200. A Fail becomes its own status with an error/response.message body; any other runtime
 * exception becomes a 400. Seed data is read once from the JSON file. Login maps a random UUID
 * token to the client in a static map shared by all instances, and every other listed page looks
 * the client up by that token first. Run times are rebuilt relative to today from days_ago, so
 * answers follow the current date.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the company's web service (ws.php?page=...). It serves the app's calls on 127.0.0.1
 * for the tests and the start command, answering from the seed file (clients, users, places,
 * agents, supervisors, patrols and their runs). Logins, reports and panic alerts are kept in memory.
 */
public class StubBackend
{
    private static final String[] DAYS = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
    private static final String[] MONTHS = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed seed;
    /** Sessions outlive a restart of the server, as the real service's do. */
    private static final Map<String, Client> tokens = new ConcurrentHashMap<>();
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Panic> panics = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;

    public StubBackend(int port) throws IOException
    {
        this(port, "stubs/backend/seed.json");
    }

    public StubBackend(int port, String seedPath) throws IOException
    {
        seed = gson.fromJson(Files.readString(Path.of(seedPath)), Seed.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Report> getReports()
    {
        return new ArrayList<>(reports);
    }

    public List<Panic> getPanics()
    {
        return new ArrayList<>(panics);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        int status = 200;
        Object body;
        try
        {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            body = answer(ex.getRequestURI().getPath().equals("/ws.php") ? p.get("page") : null, p);
        }
        catch (Fail f)
        {
            status = f.status;
            body = error(f.code, f.getMessage());
        }
        catch (RuntimeException e)
        {
            status = 400;
            body = error(400, "Parámetros no válidos");
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private static void parse(String s, Map<String, String> p)
    {
        if (s == null)
            return;
        for (String pair : s.split("&"))
        {
            int i = pair.indexOf('=');
            if (i > 0)
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private Object answer(String page, Map<String, String> p)
    {
        switch (page == null ? "" : page)
        {
            case "login": return login(p.get("username"), p.get("password"));
            case "clients.list.user": return places(auth(p));
            case "place.summary": return summary(auth(p), num(p, "place"));
            case "supervisors.list.user": return supervisors(auth(p));
            case "patrols.place": return patrols(auth(p), num(p, "id_place"));
            case "patrols.history.patrol": return history(auth(p), num(p, "id_patrol"));
            case "patrol.history.points": return points(auth(p), num(p, "id_ronda"), num(p, "id_reg_ronda"));
            case "patrol.history.week": auth(p); return week();
            case "patrol.history.interval":
                return intervals(auth(p), num(p, "id_patrol"), num(p, "id_place"), LocalDate.parse(p.get("date")));
            case "user.report": return report(auth(p), p);
            case "panic.report":
                panics.add(new Panic(auth(p).id, LocalDateTime.now().format(FECHA)));
                return map("message", "Alerta recibida");
            default: throw new Fail(404, 404, "Página no encontrada");
        }
    }

    private Object login(String username, String password)
    {
        if (username == null || username.isEmpty() || password == null || password.isEmpty())
            throw new Fail(401, 1, "Ingrese usuario y contraseña");
        for (Client c : seed.clients)
            for (User u : c.users)
                if (u.username.equals(username) && u.password.equals(password))
                {
                    String token = java.util.UUID.randomUUID().toString();
                    tokens.put(token, c);
                    return map("data", map("token", token));
                }
        throw new Fail(401, 1, "Usuario o contraseña incorrectos");
    }

    private Client auth(Map<String, String> p)
    {
        Client c = tokens.get(p.getOrDefault("token", ""));
        if (c == null)
            throw new Fail(401, 2, "Sesión no válida");
        return c;
    }

    private Object places(Client c)
    {
        List<Object> list = new ArrayList<>();
        for (Place pl : c.places)
            list.add(map("id", pl.id, "name", pl.name, "address", pl.address));
        return map("data", map("places_list", list));
    }

    private Object summary(Client c, int placeId)
    {
        Place pl = place(c, placeId);
        List<Object> agents = new ArrayList<>();
        for (Agent a : pl.agents)
            agents.add(map("agent_id", a.agent_id, "agent_name", a.agent_name, "agent_phone", a.agent_phone,
                    "shift", a.shift, "shift_now", onShift(a.hora_ini, a.hora_fin), "photo_url", a.photo_url));
        return map("data", map("place", map("client_name", c.name, "place_name", pl.name), "place_agents", agents));
    }

    private Object supervisors(Client c)
    {
        List<Object> list = new ArrayList<>();
        for (Supervisor s : c.supervisors)
        {
            List<Object> names = new ArrayList<>();
            for (int id : s.places)
                names.add(map("name", place(c, id).name));
            list.add(map("supervisor_id", s.supervisor_id, "supervisor_name", s.supervisor_name, "phone", s.phone,
                    "shift", s.shift, "shift_now", onShift(s.hora_ini, s.hora_fin), "photo_url", s.photo_url,
                    "places_list", names));
        }
        return map("data", map("supervisors_list", list));
    }

    private Object patrols(Client c, int placeId)
    {
        place(c, placeId);
        List<Object> list = new ArrayList<>();
        for (Patrol r : c.patrols)
            if (r.id_place == placeId)
                list.add(map("id", r.id, "id_place", r.id_place, "nombre", r.nombre));
        return map("data", map("patrols", list));
    }

    private Object history(Client c, int patrolId)
    {
        Patrol patrol = patrol(c, patrolId);
        List<Run> runs = new ArrayList<>();
        for (Run r : c.registros)
            if (r.id_ronda == patrolId)
                runs.add(r);
        runs.sort(Comparator.comparing(StubBackend::start).reversed());
        List<Object> list = new ArrayList<>();
        for (Run r : runs)
            list.add(map("id", r.id, "id_ronda", r.id_ronda, "nombre_ronda", patrol.nombre,
                    "fecha_ini", start(r).format(FECHA), "fecha_fin", r.fin == null ? "" : end(r).format(FECHA)));
        return map("data", map("history", list));
    }

    private Object points(Client c, int patrolId, int runId)
    {
        patrol(c, patrolId);
        for (Run r : c.registros)
            if (r.id == runId && r.id_ronda == patrolId)
            {
                List<Object> list = new ArrayList<>();
                for (Point pt : r.puntos)
                    list.add(map("nombre", pt.nombre, "marcado_app", pt.marcado_app,
                            "fecha_marcado", pt.minuto == null ? "" : start(r).plusMinutes(pt.minuto).format(FECHA)));
                return map("data", map("points", list));
            }
        throw new Fail(404, 404, "Registro no encontrado");
    }

    private Object week()
    {
        LocalDate today = LocalDate.now();
        List<Object> days = new ArrayList<>();
        for (int i = 6; i >= 0; i--)
        {
            LocalDate d = today.minusDays(i);
            String day = DAYS[d.getDayOfWeek().getValue() - 1];
            String month = MONTHS[d.getMonthValue() - 1];
            days.add(map("date", d.toString(), "day_spanish_short", day.substring(0, 3), "day_spanish", day,
                    "day_number", String.valueOf(d.getDayOfMonth()), "month", d.getMonthValue(),
                    "month_spanish", month, "month_spanish_short", month.substring(0, 3), "today", i == 0 ? 1 : 0));
        }
        return map("data", map("days", days));
    }

    private Object intervals(Client c, int patrolId, int placeId, LocalDate date)
    {
        if (patrol(c, patrolId).id_place != placeId)
            throw new Fail(404, 404, "Ronda no encontrada");
        List<Object> day = new ArrayList<>();
        List<Object> night = new ArrayList<>();
        for (int h = 6; h < 30; h++)
        {
            LocalDateTime from = date.atStartOfDay().plusHours(h);
            Run run = null;
            for (Run r : c.registros)
                if (r.id_ronda == patrolId && !start(r).isBefore(from) && start(r).isBefore(from.plusHours(1)))
                    run = r;
            (h < 18 ? day : night).add(map("hour", String.format("%02d:00", h % 24),
                    "hour_format", String.format("%02d:00 - %02d:00", h % 24, (h + 1) % 24),
                    "init_patrol", run == null ? 0 : 1, "finish_patrol", run == null || run.fin == null ? 0 : 1,
                    "id_reg_ronda", run == null ? 0 : run.id));
        }
        return map("data", map("day_intervals", day, "night_intervals", night));
    }

    private Object report(Client c, Map<String, String> p)
    {
        String text = p.get("report_text");
        if (text == null || text.trim().isEmpty())
            throw new Fail(401, 3, "Escriba el reporte");
        String type = p.containsKey("agent") ? "agent" : p.containsKey("supervisor") ? "supervisor" : "normal";
        reports.add(new Report(c.id, type, type.equals("normal") ? 0 : Integer.parseInt(p.get(type)), text));
        return map("message", "Reporte enviado correctamente");
    }

    private Place place(Client c, int id)
    {
        for (Place pl : c.places)
            if (pl.id == id)
                return pl;
        throw new Fail(404, 404, "Puesto no encontrado");
    }

    private Patrol patrol(Client c, int id)
    {
        for (Patrol r : c.patrols)
            if (r.id == id)
                return r;
        throw new Fail(404, 404, "Ronda no encontrada");
    }

    /** 1 when the current local time is in [ini, fin) hours; fin < ini crosses midnight, fin == ini never. */
    private static int onShift(int ini, int fin)
    {
        int m = LocalTime.now().toSecondOfDay() / 60;
        boolean in = ini < fin ? m >= ini * 60 && m < fin * 60 : ini > fin && (m >= ini * 60 || m < fin * 60);
        return in ? 1 : 0;
    }

    private static LocalDateTime start(Run r)
    {
        return LocalDate.now().minusDays(r.days_ago).atTime(LocalTime.parse(r.inicio));
    }

    private static LocalDateTime end(Run r)
    {
        LocalDateTime end = LocalDate.now().minusDays(r.days_ago).atTime(LocalTime.parse(r.fin));
        return end.isBefore(start(r)) ? end.plusDays(1) : end;
    }

    private static int num(Map<String, String> p, String name)
    {
        return Integer.parseInt(p.get(name));
    }

    private static Map<String, Object> error(int code, String message)
    {
        return map("error", code, "response", map("message", message));
    }

    private static Map<String, Object> map(Object... kv)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A kept report: the client's id, its type ("agent", "supervisor" or "normal"), the person's id (0 for normal) and the text. */
    public static class Report
    {
        public final int client;
        public final String type;
        public final int id;
        public final String text;

        Report(int client, String type, int id, String text)
        {
            this.client = client;
            this.type = type;
            this.id = id;
            this.text = text;
        }
    }

    /** A kept panic alert: the client's id and the time it came in. */
    public static class Panic
    {
        public final int client;
        public final String time;

        Panic(int client, String time)
        {
            this.client = client;
            this.time = time;
        }
    }

    private static class Fail extends RuntimeException
    {
        final int status;
        final int code;

        Fail(int status, int code, String message)
        {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static class Seed { List<Client> clients; }
    private static class Client { int id; String name; List<User> users; List<Place> places; List<Supervisor> supervisors; List<Patrol> patrols; List<Run> registros; }
    private static class User { String username; String password; }
    private static class Place { int id; String name; String address; List<Agent> agents; }
    private static class Agent { int agent_id; String agent_name; String agent_phone; String shift; String photo_url; int hora_ini; int hora_fin; }
    private static class Supervisor { int supervisor_id; String supervisor_name; String phone; String shift; String photo_url; int hora_ini; int hora_fin; List<Integer> places; }
    private static class Patrol { int id; int id_place; String nombre; }
    private static class Run { int id; int id_ronda; int days_ago; String inicio; String fin; List<Point> puntos; }
    private static class Point { String nombre; Integer minuto; String marcado_app; }
}
