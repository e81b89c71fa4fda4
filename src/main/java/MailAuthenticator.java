/*
 * Supplies JavaMail with a fixed user name and password from its own decoded table whenever a
 * session built with this authenticator asks for credentials. The two strings are decoded once at
 * class load with a five-position repeating XOR mask, the same scheme used in the other classes.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator 
{
    final Mailer owner;

    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "" };

        STRINGS = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the stored strings
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            // The mask cycles with the character's position modulo five.
            switch (i % 5)
            {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 63;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Package-private, so only classes in the same package can create one.
     */
    MailAuthenticator(Mailer owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * JavaMail calls this when the mail server requests authentication, and each call returns a
     * new PasswordAuthentication built from the same two decoded strings.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(STRINGS[0], STRINGS[1]);
    }
}
