/*
 * Represents one Facebook game request read from Graph API JSON. getGameRequests parses the whole
 * response text, walks its "data" array and fills a new object for each entry through
 * parseJsonObject. That method copies the nested application, from and to objects and the
 * top-level fields into public string fields, and cuts the request id at its first underscore.
 * Missing text fields become "", while fields of an absent nested object, and the fields of an
 * object parsed from null, stay null.
 */
package com.mu77.facebook;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbGameRequest {

    public String applicationName;
    public String applicationNamespace;
    public String applicationId;
    public String created_time;   //游戏请求发出的时间
    public String data;           //游戏邀请后加入什么状态 (可以为null)
    public String fromUserFbId;   //请求发出方的facebook Id (游戏内玩家id即uid和facebook id是关联的)
    public String fromUserFbName; //发送游戏请求的Facebook用户名
    public String message;        //Facebook发送请求是的自带的提示消息 (可以为null)
    public String toUserFbId;     //游戏邀请是发送至目标的FacebookId
    public String toUserFbName;   //游戏邀请发送至目的Facebook昵称
    public String requestId;      //该请求通常不用,若要删除Facebook即删除该请求,则需要该值
    /**
     * Holds the full text of the entry this object was parsed from; toString leaves it out.
     */
    public String originalJson;   //原始的数据

    //默认构造函数
    public FbGameRequest() {
        super();
    }

    /**
     * 根据JSONObject构建对象
     * @param json
     */
    public FbGameRequest(JSONObject json) {
        parseJsonObject(json);
    }

    /**
     * 根据JSONObject解析加载数据
     * @param myjson
     */
    public void parseJsonObject(JSONObject myjson) {
        // For a null argument no field is set, so every field keeps its previous value.
        if(myjson != null) {

            originalJson = myjson.toString();
            JSONObject application = myjson.optJSONObject("application");

            // Without an "application" object these three fields are not assigned, unlike the
            // top-level fields, which default to "".
            if(application != null) {
                applicationName = application.optString("name", "");
                applicationNamespace = application.optString("namespace", "");
                applicationId = application.optString("id", "");
            }

            created_time = myjson.optString("created_time", "");
            data = myjson.optString("data", "");
            JSONObject from = myjson.optJSONObject("from");

            if(from != null) {
                fromUserFbId = from.optString("id", "");
                fromUserFbName = from.optString("name", "");
            }

            JSONObject to = myjson.optJSONObject("to");

            if(to != null) {
                toUserFbId = to.optString("id", "");
                toUserFbName = to.optString("name", "");
            }

            message = myjson.optString("message", "");

            String tempRequestId = myjson.optString("id", "");

            // For an id of "123_456" the split gives ["123","456"] and requestId becomes "123". An
            // id without "_" is kept whole, and an empty or missing id leaves requestId unset.
            if(tempRequestId != null && !"".equals(tempRequestId)) {
                String[] tempArray = tempRequestId.split("_");

                if(tempArray != null && tempArray.length > 0) {
                    requestId = tempArray[0];
                }
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("Request:[");
        sb.append("applicationName="+applicationName+",");
        sb.append("applicationNamespace="+applicationNamespace+",");
        sb.append("applicationId="+applicationId+",");
        sb.append("created_time="+created_time+",");
        sb.append("data="+data+",");
        sb.append("fromUserFbId="+fromUserFbId+",");
        sb.append("fromUserFbName="+fromUserFbName+",");
        sb.append("message="+message+",");
        sb.append("toUserFbId="+toUserFbId+",");
        sb.append("toUserFbName="+toUserFbName+",");
        sb.append("requestId="+requestId);
        sb.append("]");

        return sb.toString();
    }

    /**
     * 将json串解析成为Request对象列表
     * @param json
     * @return
     */
    public static ArrayList<FbGameRequest> getGameRequests(String json) {
        // Always returns a list, never null. It is empty for null or unparsable text, or when
        // "data" is absent or not an array.
        ArrayList<FbGameRequest> gameRequests = new ArrayList<FbGameRequest>();

        if(json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray arr = obj.optJSONArray("data");
                if(arr != null) {
                    int len = arr.length();
                    for(int i=0; i<len; ++i) {
                        // getJSONObject throws for an element that is not an object. The catch
                        // below then ends parsing, and only the entries parsed before it are
                        // returned.
                        JSONObject temp = arr.getJSONObject(i);
                        if(temp != null) {
                            FbGameRequest req = new FbGameRequest();
                            req.parseJsonObject(temp);
                            gameRequests.add(req);
                        }
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return gameRequests;
    }
}
