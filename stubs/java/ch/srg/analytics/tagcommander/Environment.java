// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.tagcommander;

public enum Environment {
    preprod, prod
}
