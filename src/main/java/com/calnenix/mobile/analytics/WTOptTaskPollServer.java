/*
 * Polls the Optimize server for projects and reports them through a callback. The caller fills
 * projectLocation, customData and taskCompletionBlock. runTask checks the health status and starts
 * main on a new thread. main clears the cached tests for the cache status and posts a JSON payload
 * built by payload() to the domain's control URL. It then imports each project in the response
 * through the store via handleOneObject. Results and errors arrive through onProjectResult and
 * onProjectsResult, and a poll that threw nothing ends with both called with nulls.
 */
package com.calnenix.mobile.analytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poll the Optimize server for new tests.
 */

class WTOptTaskPollServer extends WTTask<Void> {
	
	/**
	 * Set by cancelTask and checked only at the start of runTask; once the poll thread has
	 * started, cancelling does not stop it.
	 */
	private boolean isCancelled = false;
	private WTCoreSendHealthStatus healthStatus = null;
	private WTCoreHttpClient httpClient = null;

	protected String projectLocation = null;
	protected WTCoreKeyValuePairs customData = null;
	protected ICompletionCallback taskCompletionBlock = null;
	boolean isManualCall = false;
	/**
	 * Cache status used both to clear cached tests and to import projects; it stays "current"
	 * unless changed before the task runs.
	 */
	String _cacheStatus = "current";

	
	/**
	 * Health status and http client are captured once here, so later changes on the manager are
	 * not seen by this task.
	 */
	protected WTOptTaskPollServer(WTOptimizeManager manager) {
		this.healthStatus = manager.getDataCollector().getEventSender().getHealthStatus();
		this.httpClient = manager.getHttpClient();
	}

	@Override
	protected boolean canBeDisabled() {
		return true;
	}

	protected void cancelTask() {
		super.cancelTask();
		this.isCancelled = true;
	}
	
	protected Void runTask() throws Exception{
		if (this.isCancelled)
			return null;
		
		// When sending is allowed, main runs on its own thread and runTask returns before the poll
		// finishes, so callbacks arrive on that thread.
		boolean shouldStartSendWindow = this.healthStatus.canSend();		
		if (shouldStartSendWindow) {
			new Thread(new Runnable() {
		        public void run() {
		        	main();
		        }
		    }).start();
		} else {
			WTCoreLog.info("Skipping send window due to no events, low battery, or no network connection");
			// In the skip case only onProjectResult is called, synchronously on the caller's
			// thread; onProjectsResult never fires.
			if (this.taskCompletionBlock != null)
				this.taskCompletionBlock.onProjectResult(this, null, "666:Skipping send window due to no events, low battery, or no network connection");
		}
		
		return null;
	}

    private void main() {
        // When this check fails, main returns without calling any callback.
        if (WTOptimizeManager.hasNoPendingInstance()) {
            //Get locals
            WTOptimizeManager manager = WTOptimizeManager.getSharedInstance();
            WTOptStore store = manager.getStore();
            WTConfig config = manager.getConfig();

            // The cached tests for this cache status are cleared before new projects are fetched.
            if ((HashMap) store.getCachedTests().get(_cacheStatus) != null) {
                ((HashMap) store.getCachedTests().get(_cacheStatus)).clear();
            }

            // Both settings are stored as strings. Long.valueOf throws NumberFormatException on a
            // missing or non-numeric value, and because this happens before the try block, no
            // callback reports it.
            long requestTimeout = Long.valueOf((String) config.getDefaultValue("wt_opt_request_timeout_millis"));
            long domainId = Long.valueOf((String) config.getDefaultValue("wt_opt_domain_id"));

            Map<String, Object> payload = payload();
            JSONObject jsonObject = WTCoreMapToJsonHelper.toJsonObject(payload);

            WTCoreLog.debug("payload put data :" + jsonObject.toString());

            boolean isFromScreenView = false;
            // baseURLWithDomainId returns null for a malformed base URL; if getURLByPost then
            // throws, the catch below reports it.
            URL baseUrl = baseURLWithDomainId(domainId);
            String responseJsonArrayString;

            try {
                responseJsonArrayString = this.httpClient.getURLByPost(baseUrl, jsonObject.toString().getBytes("UTF-8"), "application/json", isFromScreenView, (int) requestTimeout);

                // The server may answer with one project object or an array of them. Anything not
                // starting with "[" is parsed as a single object, and an object without "body"
                // produces no project callback.
                if (!responseJsonArrayString.startsWith("[")) {
                    JSONObject responseJsonObject = new JSONObject(responseJsonArrayString);
                    if (responseJsonObject.has("body")) {
                        WTOptProject project = this.handleOneObject(responseJsonObject, domainId, _cacheStatus);
                        if (project != null && this.taskCompletionBlock != null) {
                            this.taskCompletionBlock.onProjectResult(this, project, null);
                        }
                    }
                } else {
                    if (!responseJsonArrayString.startsWith("[")) {
                        if (this.taskCompletionBlock != null) {
                            this.taskCompletionBlock.onProjectResult(this, null, "Error parsing response from the Optimize server. :Malformed JSON payload returned from the Optimize server.");
                            this.taskCompletionBlock.onProjectsResult(this, null, "Error parsing response from the Optimize server. :Malformed JSON payload returned from the Optimize server.");
                        }
                        return;
                    }

                    JSONArray responseJsonArray = new JSONArray(responseJsonArrayString);

                    List<WTOptProject> projects = new LinkedList<WTOptProject>();

                    // Each element with a "body" is imported and reported in turn. It is collected
                    // for onProjectsResult only when a callback is set. An element whose message
                    // carries an error code is reported by handleOneObject and skipped, while
                    // later elements are still processed.
                    for (int i = 0; i < responseJsonArray.length(); i++) {
                        JSONObject tempJsonObject = responseJsonArray.getJSONObject(i);
                        if (tempJsonObject != null && tempJsonObject.has("body")) {
                            WTOptProject project = this.handleOneObject(tempJsonObject, domainId, _cacheStatus);
                            if (project != null && this.taskCompletionBlock != null) {
                                this.taskCompletionBlock.onProjectResult(this, project, null);
                                projects.add(project);
                            }
                        }
                    }

                    this.taskCompletionBlock.onProjectsResult(this, projects, null);
                }
            } catch (Exception e) {
                // Any exception, including JSON parse errors and errors thrown from
                // handleOneObject, ends the poll here with both error callbacks and without the
                // final null callbacks.
                if (this.taskCompletionBlock != null) {
                    this.taskCompletionBlock.onProjectResult(this, null, "getURLByPost exception:" + e.getMessage());
                    this.taskCompletionBlock.onProjectsResult(this, null, "getURLByPost exception:" + e.getMessage());
                }
                return;
            }

            // Call final callback
            if (this.taskCompletionBlock != null) {
                // Null project, null list and null error together mark the end of a successful
                // poll, so receivers can tell it apart from a result or an error.
                this.taskCompletionBlock.onProjectResult(this, null, null);
                this.taskCompletionBlock.onProjectsResult(this, null, null);
            }
        }
    }

    private WTOptProject handleOneObject(JSONObject oneJsonObject, long domainId, String cacheStatus) throws JSONException {
        JSONObject bodyJsonObject = oneJsonObject.getJSONObject("body");
        // A positive body.message.errorCode means this project was rejected. Both callbacks get
        // "code:message": errorCode 12 with errorMessage "x" gives "12:x", or "12:null" without a
        // message, and nothing is imported. Zero, negative or missing codes fall through to the
        // import.
        if (bodyJsonObject != null && bodyJsonObject.has("message")) {
            JSONObject messageJsonObject = bodyJsonObject.getJSONObject("message");
            if (messageJsonObject != null) {
                int errorCode = 0;
                if (messageJsonObject.has("errorCode")) {
                    errorCode = messageJsonObject.getInt("errorCode");
                }

                String errorMessage = null;
                if (messageJsonObject.has("errorMessage")) {
                    errorMessage = messageJsonObject.getString("errorMessage");
                }

                if (errorCode > 0) {
                    if (this.taskCompletionBlock != null) {
                        this.taskCompletionBlock.onProjectResult(this, null, errorCode + ":" + errorMessage);
                        this.taskCompletionBlock.onProjectsResult(this, null, errorCode + ":" + errorMessage);
                    }
                    return null;
                }
            }
        }

        // The whole response object, not only its body, goes to the store as bytes in the platform
        // default charset, together with the domain id, project location and cache status.
        return WTOptimizeManager.getSharedInstance().getStore().importProject(oneJsonObject.toString().getBytes(), domainId, this.projectLocation, cacheStatus);
    }

    private URL baseURLWithDomainId(long id) {
        WTOptimizeManager sharedOptimizeManager = WTOptimizeManager.getSharedInstance();
        WTConfig config = sharedOptimizeManager.getConfig();
        // For id 42 this appends "control/42" to the wt_opt_url_base setting, so the base needs a
        // trailing "/" to form a path.
        String baseUrlString = (String) config.getDefaultValue("wt_opt_url_base") + String.format("control/%d", id);
        
        URL baseUrl = null;
		try {
			// A malformed result is logged and null is returned instead of an exception.
			baseUrl = new URL(baseUrlString);
		} catch (MalformedURLException e) {
			WTCoreLog.error("baseURLWithDomainId id:" + id + ", exception:" + e.getMessage());
		}
        return baseUrl;
    }

    /**
	 * Generates parameter payload for runs
	 * @return generated map of parameters to be sent
	 */
	protected Map<String, Object> payload() {
        WTOptimizeManager sharedOptimizeManager = WTOptimizeManager.getSharedInstance();
        WTConfig config = sharedOptimizeManager.getConfig();

        String keyToken = (String) config.getDefaultValue("wt_opt_key_token");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
        // selects "active" mode.
        boolean isStage = Boolean.valueOf((String) config.getDefaultValue("wt_opt_staging_mode"));
        Map<String, Object> payloadParams = new HashMap<>();
        payloadParams.put("keyToken", keyToken);

        String runType;
        if (isStage) {
            runType = "staging";
        } else {
            runType = "active";
        }

        payloadParams.put("s_mode", runType);
        payloadParams.put("url", this.projectLocation);
        payloadParams.put("cookies", sharedOptimizeManager.getStore().getCookies());
        payloadParams.put("_WT.encrypted", "true");

        Map<String, String> clientInfo = WTOptProtectedImportClientInfo.getClientInfo();

        // Client info is merged into custom data supplied by the caller, and it is added to
        // that same object. When none was supplied, a new set is created to hold the client info.
        if (this.customData == null) {
            this.customData = new WTCoreKeyValuePairs();
        }
        // A null client info leaves the custom data as the caller supplied it.
        if (clientInfo != null) {
            this.customData.putAll(clientInfo);
        }

        payloadParams.put("data", this.customData);

        return payloadParams;
    }

    /**
     * onProjectResult fires once per imported project and for errors. onProjectsResult receives
     * the list from an array response or an error. Both may also be called with all nulls to mark
     * the end of a poll.
     */
    public interface ICompletionCallback {
        void onProjectResult(WTOptTaskPollServer task, WTOptProject project, String errorMessage);
        void onProjectsResult(WTOptTaskPollServer task, List<WTOptProject> project, String errorMessage);
    }
}
