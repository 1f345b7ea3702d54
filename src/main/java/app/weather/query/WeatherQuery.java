/*
 * Fetches the weather record for a city. queryByCity checks the address id and passes it to
 * queryByCityCode, which builds a one-row page request and sends it through ServiceInvoker. The
 * first row element of the response becomes a ConfigStore, and null is returned when no row comes
 * back.
 */
package app.weather.query;

import app.address.Address;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import app.weather.ConfigStore;
import app.xml.JsonRequest;
import xml.element.Element;
import java.util.List;

public class WeatherQuery {
    public static ConfigStore queryByCity(Address addr)
            throws ResultException {
        // A null or whitespace-only id raises NullPointerException before any request is built.
        if (addr.getAddressId() == null ||
                "".equals(addr.getAddressId().trim()))
            throw new NullPointerException("City's code is null!");

        String code = addr.getAddressId();
        return queryByCityCode(code);
    }

    public static ConfigStore queryByCityCode(String cityCode)
            throws ResultException {
        // The city code fills the address_id slot and every other filter is empty. The last three
        // arguments set query_object to Single, page_no to 1 and page_size to 1.
        JsonRequest request = WeatherRequestBuilder.buildRequest(
                "127.0.0.1", "DatabaseWeather", "POSS", "POSS", "", "", "",
                cityCode, "", "", "", "", "", "", "", "", "", "Single", "1",
                "1");
        List rowList = ServiceInvoker.copyResponse(
                ServiceInvoker.sendRequest(request)).getChildren("row");
        if (rowList.size() == 0)
            return (ConfigStore) null;
        else {
            // Only the first row is used, even if more are returned.
            Element data = (Element) rowList.get(0);
            ConfigStore weather = new ConfigStore(
                    data.getAttributeValue("weather_id"),
                    data.getAttributeValue("address_id"),
                    data.getAttributeValue("weather_date"),
                    data.getAttributeValue("weather_detail"),
                    data.getAttributeValue("low_temp"),
                    data.getAttributeValue("high_temp"),
                    data.getAttributeValue("now_temperature"),
                    data.getAttributeValue("the_wind"),
                    data.getAttributeValue("wind_speed"),
                    data.getAttributeValue("humidity"),
                    data.getAttributeValue("weather_status"),
                    data.getAttributeValue("week_date"));
            return weather;
        }
    }
}
