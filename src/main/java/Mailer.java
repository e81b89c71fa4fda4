/** The owner type of the files that name it (MailAuthenticator); it has no members of its own. */
public class Mailer {
}
