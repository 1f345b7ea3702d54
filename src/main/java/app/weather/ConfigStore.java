/*
 * Holds one weather record as twelve string fields and formats some of them for display. A record
 * comes from the twelve-argument constructor, which WeatherQuery calls for the row it reads, or
 * from the Address constructor, which runs that query and copies the result field by field.
 * getCount maps weatherStatus onto an index into the weatherTermNames table, and weekdayNames is
 * filled once when the class loads.
 */
package app.weather;

import app.address.Address;
import app.protocol.ResultException;
import app.weather.query.WeatherQuery;
import xml.element.NotFoundException;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    private String weatherId;
    private String addressId;
    private String weatherDate;
    private String weatherDetail;
    private String lowTemp;
    private String highTemp;
    private String nowTemperature;
    private String theWind;
    private String windSpeed;
    private String humidity;
    private String weatherStatus;
    private String weekDate;
    /**
     * The position in this 48-entry table is the weather code. getCount returns the index of a
     * matching entry, and a term listed at more than one position is reported at its first.
     */
    private static final String[] weatherTermNames = {
            "\u9f99\u5377\u98ce", "\u70ed\u5e26\u98ce\u66b4", "\u98d3\u98ce",
            "\u96f7\u66b4\u96e8", "\u96f7\u96e8", "\u96e8\u5939\u96ea",
            "\u96e8\u5939\u51b0\u96f9", "\u96ea\u5939\u51b0\u96f9",
            "\u51bb\u6bdb\u6bdb\u96e8", "\u6bdb\u6bdb\u96e8", "\u51bb\u96e8",
            "\u9635\u96e8", "\u9635\u96ea", "\u5c0f\u96ea",
            "\u5c0f\u96ea\u9aa4\u96e8", "\u98ce\u96ea", "\u96ea", "\u51b0\u96f9",
            "\u96e8\u5939\u96ea", "\u5c18", "\u96fe", "\u973e", "\u70df\u96fe",
            "\u5927\u98ce", "\u6709\u98ce", "\u5bd2\u51b7", "\u591a\u4e91",
            "\u591c\u95f4\u5927\u90e8\u591a\u4e91", "\u65e5\u95f4\u5927\u90e8\u591a\u4e91",
            "\u591c\u95f4\u90e8\u5206\u591a\u4e91", "\u65e5\u95f4\u90e8\u5206\u591a\u4e91",
            "\u591c\u95f4\u6e05\u4eae", "\u6674\u6717", "\u8f6c\u6674", "\u8f6c\u6674",
            "\u96e8\u5939\u51b0\u96f9", "\u70ed", "\u5c40\u90e8\u96f7\u9635\u96e8",
            "\u96f6\u661f\u96f7\u9635\u96e8", "\u96f6\u661f\u96f7\u9635\u96e8",
            "\u96f7\u9635\u96e8", "\u5927\u96ea", "\u9635\u96ea", "\u5927\u96ea",
            "\u591a\u4e91", "\u96f7\u9635\u96e8", "\u9635\u96ea",
            "\u5c40\u90e8\u5730\u533a\u96f7\u9635\u96e8"};
    /**
     * Filled once by the static block below and keyed by three-letter English weekday
     * abbreviation.
     */
    private static Map weekdayNames = new HashMap();

    static {
        weekdayNames.put("Sun", "\u661f\u671f\u65e5");
        weekdayNames.put("Mon", "\u661f\u671f\u4e00");
        weekdayNames.put("Tue", "\u661f\u671f\u4e8c");
        weekdayNames.put("Wed", "\u661f\u671f\u4e09");
        weekdayNames.put("Thu", "\u661f\u671f\u56db");
        weekdayNames.put("Fri", "\u661f\u671f\u4e94");
        weekdayNames.put("Sat", "\u661f\u671f\u516d");
    }

    /**
     * Runs the query for the address and copies every field of the returned record into this
     * object. An address with a null or blank id fails inside queryByCity before any request is
     * sent.
     */
    public ConfigStore(Address addr) throws ResultException {
        ConfigStore code = WeatherQuery.queryByCity(addr);
        // queryByCityCode returns null when the response holds no row, and that case becomes a
        // NotFoundException here.
        if (code == null) {
            throw new NotFoundException("Weather  is Null!");
        }
        this.weatherId = code.weatherId;
        this.addressId = code.addressId;
        this.weatherDate = code.weatherDate;
        this.weatherDetail = code.weatherDetail;
        this.lowTemp = code.lowTemp;
        this.highTemp = code.highTemp;
        this.nowTemperature = code.nowTemperature;
        this.theWind = code.theWind;
        this.windSpeed = code.windSpeed;
        this.humidity = code.humidity;
        this.weatherStatus = code.weatherStatus;
        this.weekDate = code.weekDate;
    }

    /**
     * The arguments follow the order of the row attributes read in WeatherQuery.queryByCityCode.
     * Values are stored as given, so any of them may be null.
     */
    public ConfigStore(String weatherId, String addressId,
            String weatherDate, String weatherDetail,
            String lowTemp, String highTemp, String nowTemperature,
            String theWind, String windSpeed, String humidity,
            String weatherStatus, String weekDate) {
        this.weatherId = weatherId;
        this.addressId = addressId;
        this.weatherDate = weatherDate;
        this.weatherDetail = weatherDetail;
        this.lowTemp = lowTemp;
        this.highTemp = highTemp;
        this.nowTemperature = nowTemperature;
        this.theWind = theWind;
        this.windSpeed = windSpeed;
        this.humidity = humidity;
        this.weatherStatus = weatherStatus;
        this.weekDate = weekDate;
    }

    /**
     * Appends a fixed unit suffix to the raw text, so "5" becomes "5" plus the suffix. A null
     * value shows as the text null before it.
     */
    public String getLowTemperature() {
        return this.lowTemp + "\u00b0C";
    }

    public String getHighTemperature() {
        return this.highTemp + "\u00b0C";
    }

    /**
     * A stored "0" counts as no reading and is shown as Not Get, while "65" becomes "65%".
     * humidity must not be null, since equals is called on it.
     */
    public String getHumidity() {
        return this.humidity.equals("0") ? "Not Get" : this.humidity + "%";
    }

    public String getWeatherStatus() {
        return this.weatherStatus;
    }

    /**
     * The weather code 0..47 of weatherStatus: the number itself when the service sent a number,
     * otherwise the index of the term in weatherTermNames; -1 when neither matches.
     */
    public int getCount() {
        if (this.weatherStatus == null) {
            return -1;
        }
        // Trimming lets padded input such as " 12 " parse as 12.
        String status = this.weatherStatus.trim();
        try {
            int code = Integer.parseInt(status);
            // A numeric status out of range returns -1 at once, without the table lookup, so "48"
            // and "-3" both give -1.
            return (code >= 0 && code < weatherTermNames.length) ? code : -1;
        } catch (NumberFormatException ex) {
        }
        // Reached only for non-numeric text, which must match a table entry exactly and
        // case-sensitively.
        for (int i = 0; i < weatherTermNames.length; i++) {
            if (weatherTermNames[i].equals(status)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes the fields as name=value pairs using the row attribute names. week_date comes right
     * after now_temperature, not in constructor order.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("weather_id=").append(this.weatherId);
        buffer.append(",address_id=").append(this.addressId);
        buffer.append(",weather_date=").append(this.weatherDate);
        buffer.append(",weather_detail=").append(this.weatherDetail);
        buffer.append(",low_temp=").append(this.lowTemp);
        buffer.append(",high_temp=").append(this.highTemp);
        buffer.append(",now_temperature=").append(this.nowTemperature);
        buffer.append(",week_date=").append(this.weekDate);
        buffer.append(",the_wind=").append(this.theWind);
        buffer.append(",wind_speed=").append(this.windSpeed);
        buffer.append(",humidity=").append(this.humidity);
        buffer.append(",weather_status=").append(this.weatherStatus);
        return (buffer.toString());
    }
}
