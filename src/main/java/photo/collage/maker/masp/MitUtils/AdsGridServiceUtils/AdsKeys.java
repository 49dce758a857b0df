/*
 * Holds the form field names, the listings endpoint name and the content type used by the ad
 * service requests in AdsLoader.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

public class AdsKeys {

    public static final String DISPLAY_ADS = "display_ads";

    public static final String PACKAGE_NAME = "package_name";
    public static final String COUNTRY = "country";

    public static final String VERSION_CODE = "version_code";
    public static final String CHECK_VERSION_CODE = "check_version_code";
    public static final String FROM_PACKAGE_NAME = "from_package_name";
    public static final String TO_PACKAGE_NAME = "to_package_name";

    /**
     * This matches how Volley encodes getParams by default: a URL-encoded form body in UTF-8.
     */
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";



}
