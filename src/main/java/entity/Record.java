package entity;

/**
 * A record to report (report.Reporter).
 */
public interface Record {
}
