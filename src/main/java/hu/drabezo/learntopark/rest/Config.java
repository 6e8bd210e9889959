/*
 * Holds the base address shared by the REST calls in RestClient.
 */
package hu.drabezo.learntopark.rest;

public class Config {

    public static final String ROOT_URL = System.getProperty("ltp.root.url", "https://www.drivingapp.example:7080/api/v1/drivingapp");

}
