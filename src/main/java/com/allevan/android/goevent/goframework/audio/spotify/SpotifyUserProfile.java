/*
 * Holds a user profile's id, name, country, image URL and product tier in public fields filled by
 * the constructor.
 */
package com.allevan.android.goevent.goframework.audio.spotify;

public class SpotifyUserProfile {

    public static enum Product {

        FREE( "free" ),
        UNLIMITED( "unlimited" ),
        PREMIUM( "premium" ),
        UNKNOWN( "unknown" );

        private String label = null;

        private Product( String label ) {
            this.label = label;
        }

        /**
         * Returns the lowercase label, so PREMIUM prints as "premium" rather than as its constant
         * name.
         */
        public String toString() {
            return label;
        }

    }

    public String id = null;
    public String name = null;
    public String country = null;
    public String imageUrl = null;

    public Product product = null;



    public SpotifyUserProfile( String id, String email, String name, String country, String imageUrl, Product product ) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.imageUrl = imageUrl;

        this.product = product;
    }

}
