public class Spacer {

}
