/*
 * Offers a static init hook whose body does nothing when called.
 */
package app.common;

public class PlaceholderInit {

    public static void init(){
    }
}
