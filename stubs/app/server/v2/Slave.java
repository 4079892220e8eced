// Stand-in for the maker's engine SDK (needs the maker's server): remote switches, all off.
package app.server.v2;

/**
 * Remote settings that the maker's server would fill; here each keeps its default "0".
 */
public class Slave {
    public static String ETC_1 = "0";
    public static String ETC_4 = "0";
    public static String ETC_5 = "0";
}
