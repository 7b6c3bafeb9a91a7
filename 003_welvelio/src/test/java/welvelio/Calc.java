package welvelio;

/** The Java method that the tests publish through the publisher web app. */
public class Calc {
    public int sub(int a, int b) {
	return a - b;
    }
}
