/**
 * Plain mutable record of a book's title, author, ISBN, page count and category.
 */
public class BookInfo {
	public String title;
	public String author;
	public String isbn;
	public int pages;
	public Options category;
}
