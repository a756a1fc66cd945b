/*
 * Stand-in for the lock maker's cloud (the server that commands the locks and smart centers), for
 * tests and local runs only: the HTTP API that com.jalrolio.common.net.Api calls plus an embedded
 * Moquette MQTT broker, both on loopback inside this JVM. State comes from lock_cloud_seed.json;
 * SMS codes are printed instead of sent.
 */
package com.jalrolio.cloud;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrolio.common.bean.Family;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.common.bean.SmartCenter;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.mqtt.MQMessage;
import com.jalrolio.common.mqtt.MQResult;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.lock.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in lock cloud: {@link #start()} once per JVM, {@link #reset()} before each test.
 */
public class LockCloud {

    /** The seed account (lock_cloud_seed.json) and its devices. */
    public static final String MOBILE = "13800000001", PASSWORD = "123456", NICK = "小明";
    public static final String CENTER = "SC0001", LOCK_1 = "L0001", LOCK_2 = "L0002";
    /** Family 1 is the account's own (lastFamilyId); family 2 belongs to another member. */
    public static final long FAMILY_1 = 1, FAMILY_2 = 2;

    private static final int FAIL = 40000;
    private static LockCloud instance;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Server broker = new Server();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private String base;
    private State state;

    /** Starts once per JVM on the app's cloud_base_url and mqtt_broker_uri (inside a Robolectric test). */
    public static LockCloud start() {
        Context c = RuntimeEnvironment.getApplication();
        return start(c.getString(R.string.cloud_base_url), c.getString(R.string.mqtt_broker_uri));
    }

    /** Starts once per JVM: HTTP on the host, port and path of cloudBaseUrl, MQTT on brokerUri's. */
    public static synchronized LockCloud start(String cloudBaseUrl, String brokerUri) {
        if (instance == null) {
            LockCloud cloud = new LockCloud();
            cloud.reset();
            try {
                cloud.listen(URI.create(cloudBaseUrl), URI.create(brokerUri));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = cloud;
        }
        return instance;
    }

    /** Reloads the seed state and forgets tokens, SMS codes and records. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(LockCloud.class.getResourceAsStream("/lock_cloud_seed.json"), UTF_8)) {
            state = gson.fromJson(r, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        codes.clear();
    }

    /** The last SMS code made for mobile, null if none. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Acts as a device: applies {"api":api,"success":true,"result":result} to the state as a message
     * through the broker would, then publishes it on topic. result: a Map or a JsonObject.
     */
    public void publishDevice(String topic, String api, Object result) {
        String payload = message(api, gson.toJsonTree(result));
        device(payload);
        publish(topic, payload);
    }

    private void listen(URI http, URI mqtt) throws IOException {
        base = http.getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(http.getHost(), http.getPort()), 0);
        server.createContext(base, this::serve);
        server.start();
        Properties p = new Properties();
        p.setProperty("host", mqtt.getHost());
        p.setProperty("port", String.valueOf(mqtt.getPort()));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "lock-cloud";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    device(msg.getPayload().toString(UTF_8));
                } catch (RuntimeException ignored) {
                    // not a device message
                } finally {
                    super.onPublish(msg);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new BufferedReader(new InputStreamReader(ex.getRequestBody(), UTF_8)).lines()
                .collect(Collectors.joining("&")), p);
        JsonObject out = new JsonObject();
        try {
            Object result = call(ex.getRequestURI().getPath().substring(base.length()), p,
                    ex.getRequestHeaders().getFirst("token"));
            out.addProperty("errCode", 0);
            out.addProperty("errMsg", "成功");
            out.add("result", gson.toJsonTree(result));
        } catch (RuntimeException e) {
            out.addProperty("errCode", e instanceof Fail ? ((Fail) e).code : FAIL);
            out.addProperty("errMsg", e.getMessage());
        }
        byte[] body = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private synchronized Object call(String path, Map<String, String> p, String token) {
        String mobile = p.get("mobile");
        switch (path) {
            case "sms/send":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[lock cloud] SMS code for " + mobile + ": " + code);
                return null;
            case "user/register": {
                if (user(mobile) != null) throw new Fail("该手机号已注册");
                useCode(mobile, p.get("code"));
                Home home = new Home();
                home.setId(state.families.stream().mapToLong(Family::getId).max().orElse(0) + 1);
                home.setName(mobile + "的家");
                User u = new User();
                u.setId(state.users.stream().mapToLong(User::getId).max().orElse(0) + 1);
                u.setMobile(mobile);
                u.setNick(mobile);
                u.setLastFamilyId(home.getId());
                home.members = new ArrayList<>(Collections.singletonList(u.getId()));
                state.users.add(u);
                state.families.add(home);
                state.passwords.put(mobile, p.get("password"));
                return signIn(u);
            }
            case "user/login": {
                User u = user(mobile);
                if (u == null || !String.valueOf(p.get("password")).equals(state.passwords.get(mobile))) {
                    throw new Fail("手机号或密码错误");
                }
                return signIn(u);
            }
            case "user/resetPassword":
                if (user(mobile) == null) throw new Fail("该手机号未注册");
                useCode(mobile, p.get("code"));
                state.passwords.put(mobile, p.get("password"));
                return null;
            default:
                break;
        }
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) throw new Fail(BaseResponse.TOKEN_INVALID, "登录已失效，请重新登录");
        User me = userById(uid);
        switch (path) {
            case "user/show":
                return me;
            case "user/pushChannel":
                return null;
            case "user/lastFamily":
                me.setLastFamilyId(home(me, p).getId());
                return me;
            case "family/list":
                return state.families.stream().filter(h -> h.members.contains(me.getId())).collect(Collectors.toList());
            case "family/show":
                return home(me, p);
            case "family/users": {
                Home home = home(me, p);
                return state.users.stream().filter(u -> home.members.contains(u.getId())).collect(Collectors.toList());
            }
            case "smartcenter/list": {
                Home home = home(me, p);
                List<SmartCenter> list = new ArrayList<>();
                for (Center c : state.centers) {
                    if (c.familyId != home.getId()) continue;
                    SmartCenter sc = new SmartCenter();
                    sc.setId(c.id);
                    sc.setName(c.name);
                    sc.setLocks(state.locks.stream().filter(l -> c.id.equals(l.getSmartCenterId())).collect(Collectors.toList()));
                    list.add(sc);
                }
                return list;
            }
            case "smartcenter/bind": {
                Home home = home(me, p);
                Center c = center(p.get("smartCenterId"));
                if (c == null) {
                    c = new Center();
                    c.id = p.get("smartCenterId");
                    state.centers.add(c);
                } else if (c.familyId != 0 && c.familyId != home.getId()) {
                    throw new Fail("该智慧中心已被其他家庭绑定");
                }
                c.familyId = home.getId();
                return null;
            }
            case "smartcenter/wifi": {
                Center c = center(p.get("smartCenterId"));
                if (c == null) throw new Fail("智慧中心不存在");
                c.ssid = p.get("ssid");
                c.key = p.get("key");
                return null;
            }
            case "lock/list":
                return state.locks.stream().filter(l -> {
                    Center c = center(l.getSmartCenterId());
                    return c != null && c.familyId == me.getLastFamilyId();
                }).collect(Collectors.toList());
            case "lock/records": { // all matching records, newest first; page is not used
                String id = p.get("lockId");
                long start = Long.parseLong(p.get("start")) * 1000;
                long end = p.containsKey("end") ? Long.parseLong(p.get("end")) * 1000 : Long.MAX_VALUE;
                List<OpenInfo> all = new ArrayList<>(state.records);
                Collections.reverse(all);
                return all.stream().filter(r -> r.getLockId().equals(id) && r.getOpenTime() >= start && r.getOpenTime() <= end)
                        .collect(Collectors.toList());
            }
            case "lock/open": {
                Lock lock = lock(p.get("lockId"));
                if (!String.valueOf(p.get("password")).equals(state.passwords.get(me.getMobile()))) {
                    throw new Fail("密码错误");
                }
                return opened(lock, me, 1);
            }
            case "lock/openByUser":
                return opened(lock(p.get("lockId")), userById(Long.parseLong(p.get("userId"))), 3);
            default:
                throw new Fail("未知接口：" + path);
        }
    }

    /** Records the opening and publishes the lock's answer on its down topic. */
    private Object opened(Lock lock, User user, int type) {
        OpenInfo r = new OpenInfo();
        r.setLockId(lock.getId());
        r.setNick(user.getNick());
        r.setType(type);
        // wall clock: Robolectric turns System.currentTimeMillis() in app-side classes into its fake clock
        r.setOpenTime(new Date().getTime());
        state.records.add(r);
        JsonObject result = new JsonObject();
        result.addProperty("did", lock.getId());
        result.addProperty("op", "01");
        // This lock answer is made up here, not relayed from a lock: op and rs are fixed, so each
        // accepted open request gets the same answer apart from did and nick.
        result.addProperty("rs", "00");
        result.addProperty("nick", user.getNick());
        publish("arkiot/c_device/d_down/id_" + lock.getId(), message("ark.device.lock.pw", result));
        return null;
    }

    /** Keeps the state in step with a device message: lock added under a smart center, lock online. */
    private synchronized void device(String payload) {
        MQMessage m = gson.fromJson(payload, MQMessage.class);
        MQResult r = m.getResult();
        if ("ark.device.lock.add".equals(m.getApi())) {
            Lock lock = state.locks.stream().filter(l -> l.getId().equals(r.getDid())).findFirst().orElse(null);
            if (lock == null) {
                lock = new Lock();
                lock.setId(r.getDid());
                lock.setName(r.getDid());
                lock.setStatus(r.getStatus());
                lock.setVoltage(r.getVolt());
                state.locks.add(lock);
            }
            lock.setSmartCenterId(r.getScid());
        } else if ("ark.device.lock.online".equals(m.getApi())) {
            state.locks.stream().filter(l -> l.getId().equals(r.getDid())).forEach(l -> {
                l.setStatus(r.getStatus());
                l.setVoltage(r.getVolt());
            });
        }
    }

    private void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(payload, UTF_8)).build(), "lock-cloud");
    }

    private static String message(String api, JsonElement result) {
        JsonObject msg = new JsonObject();
        msg.addProperty("api", api);
        msg.addProperty("success", true);
        msg.add("result", result);
        return msg.toString();
    }

    private User signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getId());
        User copy = gson.fromJson(gson.toJson(u), User.class);
        copy.setAccessToken(token);
        return copy;
    }

    private void useCode(String mobile, String code) {
        if (!String.valueOf(code).equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
    }

    private User user(String mobile) {
        return state.users.stream().filter(u -> u.getMobile().equals(mobile)).findFirst().orElse(null);
    }

    private User userById(long id) {
        return state.users.stream().filter(u -> u.getId() == id).findFirst().orElseThrow(() -> new Fail("用户不存在"));
    }

    /** The family of p's familyId, only if me is in it. */
    private Home home(User me, Map<String, String> p) {
        long id = Long.parseLong(p.get("familyId"));
        return state.families.stream().filter(h -> h.getId() == id && h.members.contains(me.getId()))
                .findFirst().orElseThrow(() -> new Fail("家庭不存在或你不在该家庭中"));
    }

    private Center center(String id) {
        return state.centers.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private Lock lock(String id) {
        return state.locks.stream().filter(l -> l.getId().equals(id)).findFirst().orElseThrow(() -> new Fail("门锁不存在"));
    }

    private static class State {
        List<User> users;
        Map<String, String> passwords;
        List<Home> families;
        List<Center> centers;
        List<Lock> locks;
        List<OpenInfo> records = new ArrayList<>();
    }

    /** A family with its member ids. */
    private static class Home extends Family {
        List<Long> members;
    }

    private static class Center {
        String id;
        String name;
        String ssid;
        String key;
        long familyId;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(FAIL, msg);
        }
    }
}
