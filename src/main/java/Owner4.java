/** The owner type of the files that name it; it has no members of its own. */
public class Owner4 {
}
