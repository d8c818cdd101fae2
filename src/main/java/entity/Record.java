package entity;

/**
 * A record to report (report.Reporter); no report is made in the app yet, so none is built.
 */
public interface Record {
}
