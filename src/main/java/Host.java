/** The host a row step is given (ReportWriter); the code gives it no members. */
public class Host {
}
