package com.autonavi.cmccmap.html.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.dataset.dao.serverconfig.ServerConfigEntry;
import com.autonavi.dataset.dao.serverconfig.ServerConfigEntryDao;
import com.autonavi.dataset.dao.serverconfig.ServerConfigService;
import com.autonavi.jalnovio.config.HelpWebViewUrlConfig;
import com.autonavi.jalnovio.net.ap.BaseJsonArrayResultAprequester;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端配置的页面入口（隐私策略、服务条款、截屏反馈），按名称保存在ServerConfigService。<br>
 * 未配置时用网页服务器上的同名页面（与帮助页同目录的“名称.html”）。
 */
public class ServerConfigEntryHelper {
    public static final String ENTRY_HDTEXEMPT = "hdtexempt";
    public static final String ENTRY_HDTSERVICE = "hdtservice";
    public static final String ENTRY_FEEDBACK = "feedback";

    private static final ServerConfigEntryHelper _INSTANCE = new ServerConfigEntryHelper();

    private ServerConfigEntryHelper() {
    }

    public static ServerConfigEntryHelper instance() {
        return _INSTANCE;
    }

    /**
     * 补齐没有保存过的入口
     */
    public void init() {
        String[] names = {ENTRY_HDTEXEMPT, ENTRY_HDTSERVICE, ENTRY_FEEDBACK};
        for (String name : names) {
            if (getEntry(name) == null) {
                updateEntry(new ServerConfigEntry(null, name, defaultUrl(name)));
            }
        }
    }

    /**
     * 从服务端更新入口，应答result为[{name, url}]
     */
    public void requestEntry(Context context) {
        new ServerConfigRequester(context).request(new HttpTaskAp.BaseApListener<List<ServerConfigEntry>>() {
            @Override
            public void onFinished(HttpResponseAp<List<ServerConfigEntry>> response) {
                if (response.getInput() != null) {
                    for (ServerConfigEntry entry : response.getInput()) {
                        updateEntry(entry);
                    }
                }
            }
        });
    }

    public String hdtexemptEntry() {
        return entryUrl(ENTRY_HDTEXEMPT);
    }

    public String hdtserviceEntry() {
        return entryUrl(ENTRY_HDTSERVICE);
    }

    public void enterLoginEntry(IFragmentRouter router, String filePath) {
        enterFeedback(router, "login", filePath);
    }

    public void enterMapEntry(IFragmentRouter router, String filePath) {
        enterFeedback(router, "map", filePath);
    }

    public void enterOrderEntry(IFragmentRouter router, String filePath) {
        enterFeedback(router, "order", filePath);
    }

    public void enterNaviEntry(IFragmentRouter router, String filePath) {
        enterFeedback(router, "navi", filePath);
    }

    /**
     * 打开反馈页，页面数据为{type, path}，path为截屏图片
     */
    private void enterFeedback(IFragmentRouter router, String type, String filePath) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("path", filePath == null ? "" : filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PoiWebFragment fragment = PoiWebFragment.newInstanceWithData(entryUrl(ENTRY_FEEDBACK), "", "byweb", data.toString());
        router.goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    private String entryUrl(String name) {
        ServerConfigEntry entry = getEntry(name);
        return entry != null ? entry.getUrl() : defaultUrl(name);
    }

    private static String defaultUrl(String name) {
        String help = HelpWebViewUrlConfig.instance().getConfig();
        return help.substring(0, help.lastIndexOf('/') + 1) + name + ".html";
    }

    private ServerConfigEntry getEntry(String name) {
        return ServerConfigService.newInstance().getUnique(ServerConfigEntryDao.Properties.Name, name);
    }

    private void updateEntry(ServerConfigEntry entry) {
        if (entry == null || entry.getName() == null || entry.getUrl() == null) {
            return;
        }
        ServerConfigService service = ServerConfigService.newInstance();
        ServerConfigEntry old = getEntry(entry.getName());
        if (old == null) {
            entry.setId(null);
            service.insert(entry);
        } else {
            old.setUrl(entry.getUrl());
            service.update(old);
        }
    }

    static class ServerConfigRequester extends BaseJsonArrayResultAprequester<Void, ServerConfigEntry> {
        ServerConfigRequester(Context context) {
            super(context);
        }

        @Override
        protected String serialize(Void content) throws IOException {
            return null;
        }

        @NonNull
        @Override
        public Class getResultType() {
            return ServerConfigEntry.class;
        }

        @Override
        protected String getType() {
            return "commen";
        }

        @Override
        protected String getFunction() {
            return "server_config";
        }
    }
}
