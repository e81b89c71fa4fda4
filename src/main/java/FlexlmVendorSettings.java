import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class FlexlmVendorSettings extends VendorInfo implements FlexlmConstants {
    /**
     * Default Constructor
     */ 
    public FlexlmVendorSettings()
        throws FlexlmException
    {

        super();
    }

    /**
     * Get the vendor name
     * @return the name
     */
    public String getVendorName()
    {
        return strings[3];
    }

    /**
     * Get the public key for a key version
     * @param ver  public key version
     * @return the key, or null if the version is unknown
     */
    public PublicKey getPublicKey( int ver )
    {
        switch(ver){

            case 4: return new FlexlmPublicKey( getVendorName(), strings[0]);
            case 2: return new FlexlmPublicKey( getVendorName(), strings[1]);
            case 3: return new FlexlmPublicKey( getVendorName(), strings[2]);
            default:
                return null;
        }
    }

    /**
     * Get encryption seeds
     * @return the seeds
     */
    public int[] getEncryptionSeeds()
    {
        return new int[]{ 
            0,
            0
        };
    }

    /**
     * Get vendor keys
     * @return the keys
     */
    public int[] getVendorKeys()
    {
        return new int[]{
        };
    }

    /**
     * Get croKeys
     * @return the keys
     */
    public int[] getCroKeys()
    {
        return new int[]{ 
            0,
            0
        };
    }

    /**
     * Get the default strength
     * @return the default strength
     */
    public int getDefaultStrength()
    {
        return 3; 
    }



    private static final String[] strings;

    // XOR-decodes the embedded strings with a repeating five-value key
    static {
        String[] ss = new String[]{"", "", "", ""};
        for (int i = 0; i < ss.length; i++) {
            char[] chars = ss[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 69;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            ss[i] = new String(chars).intern();
        }
        strings = ss;
    }
}
