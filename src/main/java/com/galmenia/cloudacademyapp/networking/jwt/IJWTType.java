package com.galmenia.cloudacademyapp.networking.jwt;

/**
 * This interface represents a set of all available JWT payload types.
 */
public interface IJWTType {

}
