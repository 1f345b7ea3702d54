package app.weather.query;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * Builds a weather query request. queryElement creates the element and carries the paging
 * arguments. Each weather filter is written onto it as an attribute after passing through orEmpty.
 * The inherited buildRequest overload then wraps the element with the connection arguments for the
 * saweatherserv service and the query action.
 */
public final class WeatherRequestBuilder extends RequestBuilder {
    public static final JsonRequest buildRequest(String msrv, String mname,
            String muser, String mpasswd, String npasswd, String person_id,
            String weather_id, String address_id, String weather_date,
            String low_temp, String high_temp, String now_temperature,
            String the_wind, String wind_speed, String humidity,
            String weather_status, String week_date, String query_object,
            String page_no, String page_size) {
        XmlElement queryRequestElement = queryElement(query_object, page_no,
                page_size);
        // There is no weather_detail parameter, so the request never carries that attribute,
        // although ConfigStore reads it from the response.
        queryRequestElement.setAttribute("weather_id", orEmpty(weather_id));
        queryRequestElement.setAttribute("address_id", orEmpty(address_id));
        queryRequestElement.setAttribute("weather_date", orEmpty(weather_date));
        queryRequestElement.setAttribute("low_temp", orEmpty(low_temp));
        queryRequestElement.setAttribute("high_temp", orEmpty(high_temp));
        queryRequestElement.setAttribute("now_temperature",
                orEmpty(now_temperature));
        queryRequestElement.setAttribute("the_wind", orEmpty(the_wind));
        queryRequestElement.setAttribute("wind_speed", orEmpty(wind_speed));
        queryRequestElement.setAttribute("humidity", orEmpty(humidity));
        queryRequestElement.setAttribute("weather_status",
                orEmpty(weather_status));
        queryRequestElement.setAttribute("week_date", orEmpty(week_date));

        // Unlike the filter values, msrv, mname, muser, mpasswd, npasswd and person_id are passed
        // on without orEmpty.
        return buildRequest(msrv, mname, muser, mpasswd, npasswd, person_id,
                "saweatherserv", "query", queryRequestElement);
    }
}
