/*
 * Holds one address record as nine trimmed text fields plus an integer level, which the code only
 * reads back through getters and toString. An instance is built either from an ID, by asking
 * AddressQuery for the record and copying its fields, or directly from values. AddressQuery uses
 * the direct form to turn result rows into instances.
 */
package app.address;

import app.address.db.AddressQuery;
import app.protocol.ResultException;

public class Address {
  private String addressId;
  private String localName;
  private String enName;
  private String countryCode;
  private String cnName;
  private int level;
  private String continent;
  private String postcode;
  private String cityZone;

  public Address(String addressId) throws ResultException {
    if (addressId == null || addressId.trim().length() == 0) {
      throw new NullPointerException("Address ID is Null!");
    }
    // The level passed to the lookup is the number of colon-separated segments minus one, so
    // "A:B:C" splits into three parts and gives level 2.
    String[] tmpId = addressId.replace(":", " ").split(" ");
    Address address = AddressQuery.findByAddressId(addressId.trim(),
        tmpId.length - 1);
    if (address == null) {
      throw new NullPointerException("Address  is Null!");
    } else {
      this.addressId = address.addressId;
      this.localName = address.localName;
      this.enName = address.enName;
      this.countryCode = address.countryCode;
      this.cnName = address.cnName;
      this.level = address.level;
      this.continent = address.continent;
      this.postcode = address.postcode;
      this.cityZone = address.cityZone;
    }
  }

  public Address(String addressId, String countryCode, String localName,
                 String enName, String cnName, int level, String continent,
                 String postcode, String cityZone) {
    // Every field except the level is trimmed, so a null for any text argument raises a
    // NullPointerException from trim.
    if (addressId == null || addressId.trim().length() == 0) {
      throw new NullPointerException("Address ID is Null!");
    }
    this.addressId = addressId.trim();
    this.localName = localName.trim();
    this.enName = enName.trim();
    this.countryCode = countryCode.trim();
    this.cnName = cnName.trim();
    this.level = level;
    this.continent = continent.trim();
    this.postcode = postcode.trim();
    this.cityZone = cityZone.trim();
  }

  public String getAddressId() {
    return addressId;
  }

  public String getLocalName() {
    return localName;
  }

  public String getEnName() {
    return enName;
  }

  public String getCnName() {
    return cnName;
  }

  @Override
  public String toString() {
    return new StringBuffer().append("ADDRESS_ID=").append(addressId).append(
        ", COUNTRY_CODE=").append(countryCode).
        append(", LOCAL_NAME=").append(localName).append(", EN_NAME=").append(
            enName).
        append(", CN_NAME=").append(cnName).append(", LEVEL=").append(level).
        append(", CONTINET=").append(continent).append(", POSTCODE=").append(
            postcode).
        append(", CITYZONE=").append(cityZone).toString();
  }
}
