/*
 * Routes URLs to registered handlers grouped by priority. openUri adds the app scheme when a URL
 * has none, starts any plugin registered for the URL's host, then walks priority levels in
 * ascending order, asking each handler in turn and stopping at the first that returns true.
 * FrameworkService.openUri is asked once, just before the first level at or above PRIORITY_NORMAL,
 * or after all levels if none reaches it. Instances join a level through register, keyed by their
 * getPriority value.
 */
package com.sydator.tech.service;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sydator.tech.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * UI事件总线服务。
 * 按优先级分发链接，{@link FrameworkService} 排在优先级为负的处理者之后。
 */
@Keep
public abstract class UiBusService {
    /**
     * 最高优先级。
     */
    public static final int PRIORITY_HEIGHT = -1000;

    /**
     * 默认优先级。
     */
    public static final int PRIORITY_NORMAL = 0;

    /**
     * 最低优先级。比框架还要低。
     */
    public static final int PRIORITY_LOW = 1000;

    /**
     * 保存关注层级。对象为接口实例。
     */
    private static final TreeMap<Integer, ArrayList<UiBusService>> MAP;
    /**
     * Maps a host to one plugin name; registering the same host again replaces the plugin.
     */
    private static final HashMap<String, String> HOST_MAP;

    static {
        MAP = new TreeMap<>();
        HOST_MAP = new HashMap<>();
    }

    /**
     * 登记 host 对应的插件，打开该 host 的链接前先启动插件。
     */
    public static void register(String host, String plugin) {
        HOST_MAP.put(host, plugin);
    }

    /**
     * 取出对应的 scheme，进行总线服务分发。
     */
    public static boolean openUri(String url, Bundle extras) {
        // A null or empty URL returns false without asking any handler or the framework.
        if (!Tools.isEmpty(url)) {
            if (!url.contains("://")) {
                String scheme = AppInfoService.getScheme();
                url = scheme + "://" + url;
            }
            Uri uri = Uri.parse(url);
            String plugin;
            // The plugin is started before any handler or the framework sees the URI.
            if (Tools.notEmpty(plugin = HOST_MAP.get(uri.getHost()))) {
                Tools.startPlugin(plugin);
            }
            // Makes sure the framework is asked at most once per call.
            boolean isFrameworkCheck = false;
            for (Map.Entry<Integer, ArrayList<UiBusService>> entry : MAP.entrySet()) {
                Integer key = entry.getKey();
                ArrayList<UiBusService> services = entry.getValue();
                // 未校验到框架跳转。
                if (null != key && key >= PRIORITY_NORMAL && !isFrameworkCheck) {
                    if (FrameworkService.openUri(url, extras)) {
                        return true;
                    } else {
                        isFrameworkCheck = true;
                    }
                }
                // 通过当前层级事件总线服务处理器处理。
                if (null != services) {
                    for (UiBusService service : services) {
                        // Handlers get the parsed Uri, while the framework gets the string URL.
                        if (service.openUri(uri, extras)) {
                            return true;
                        }
                    }
                }
            }
            // 未校验到框架跳转。
            if (!isFrameworkCheck) {
                return FrameworkService.openUri(url, extras);
            }
        }
        return false;
    }

    /**
     * 优先级。用于决定需要接受事件的先后顺序。
     * - 优先级靠前的接收的信息靠前。
     * - 优先级靠后的接收的信息靠后。
     * - 最先返回 true 的处理者消费事件。
     */
    protected int getPriority() {
        // Read at both register and unregister; if it returns a different value between them,
        // unregister searches the wrong level and the instance stays registered.
        return PRIORITY_NORMAL;
    }

    /**
     * 打开链接。
     *
     * @return 返回成功与否标识。
     */
    protected abstract boolean openUri(@NonNull Uri uri, Bundle extras);

    /**
     * 注册服务。
     */
    public final void register() {
        // The level list is created on first use, and an instance already in it, by equals, is not
        // added again.
        int priority = getPriority();
        ArrayList<UiBusService> services = MAP.get(priority);
        if (null == services) {
            services = new ArrayList<>();
            MAP.put(priority, services);
        }
        if (!services.contains(this)) {
            services.add(this);
        }
    }

    /**
     * 注销服务。
     */
    public final void unregister() {
        int priority = getPriority();
        ArrayList<UiBusService> services = MAP.get(priority);
        // An emptied level list stays in the map; openUri simply finds no handlers there.
        if (null != services) {
            services.remove(this);
        }
    }
}
