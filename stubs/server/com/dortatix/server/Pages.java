// Stand-in for the app's backend (not available): the HTML pages it serves (tariff, promotion, invitation),
// built from the reference data in data.json. Plain HTML, no JavaScript (the app's WebViews run none).
package com.dortatix.server;

import java.util.List;

final class Pages {

    private Pages() {
    }

    /** The tariff of a city, from its freight and passenger car types. */
    static String tariff(Store store, String areaId) {
        Store.City city = null;
        for (Store.City c : store.data.cities) if (String.valueOf(c.id).equals(areaId)) city = c;
        if (city == null) return page("资费标准", "<p>暂无该城市的资费标准，请先选择服务城市。</p>");
        StringBuilder b = new StringBuilder("<h2>" + esc(city.name) + "</h2>");
        table(b, "货运", store.typesOf(store.data.freightCarTypes, city.id));
        table(b, "客运", store.typesOf(store.data.passengerCarTypes, city.id));
        b.append("<ul>");
        for (String rule : store.data.chargeRules) b.append("<li>").append(esc(rule)).append("</li>");
        return page("资费标准", b.append("</ul>").toString());
    }

    private static void table(StringBuilder b, String title, List<Store.CarType> types) {
        b.append("<h3>").append(title).append("</h3>");
        if (types.isEmpty()) {
            b.append("<p>暂无车型</p>");
            return;
        }
        b.append("<table border=\"1\" cellpadding=\"4\"><tr><th>车型</th><th>起步价</th><th>超出部分</th></tr>");
        for (Store.CarType t : types) {
            b.append("<tr><td>").append(esc(t.typeName)).append("</td><td>").append(t.minPrice)
                    .append("元（含").append(t.comprise).append("公里）</td><td>每公里").append(t.charging)
                    .append("元</td></tr>");
        }
        b.append("</table>");
    }

    /** A promotion's page, or a friendly page for an unknown one. */
    static String promotion(Store.Promotion a) {
        if (a == null) return page("活动详情", "<p>该活动不存在或已结束。</p>");
        return page(a.name, "<img src=\"/static/activity/" + esc(a.id) + ".png\" width=\"100%\"/>"
                + "<p>" + esc(a.content) + "</p><p>活动时间：" + a.startDate + " 至 " + a.endDate + "</p>");
    }

    /** The invitation page a member shares. */
    static String invite(Store store, Store.Member inviter) {
        Store.Share s = store.data.share;
        String who = inviter == null ? "" : "<p>邀请人：" + inviter.phone.substring(0, 3) + "****"
                + inviter.phone.substring(7) + "</p>";
        return page(s.title, "<img src=\"/static/share-icon.png\"/>" + who + "<p>" + esc(s.summary) + "</p><p>"
                + esc(s.content) + "</p><p>下载App，使用手机号注册即可。</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
