package unnamed;

/**
 * One saved contact: name, number, picture path and video path.
 */
public class Person {
    public String name;
    public String number;
    public String path;
    public String video;

    public Person(String name, String number, String path, String video) {
        this.name = name;
        this.number = number;
        this.path = path;
        this.video = video;
    }
}
