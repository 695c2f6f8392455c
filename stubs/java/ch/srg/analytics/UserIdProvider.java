// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics;

/**
 * Supplies the signed-in user's id, or null when nobody is signed in.
 */
public interface UserIdProvider {
    String getUserId();
}
