// Makes the game's level data under src/main/assets/data/res/level from the readable sources beside this file:
// each NAME.json becomes NAME.dat, DES-encrypted with the key the game's loaders decrypt it with.
// Run from the project root: java levels/LevelCrypt.java
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LevelCrypt {
	/** The key LevelPack reads the pack file with. */
	static final String PACK_KEY = "xeno2dec1024";
	/** The key LevelList and EncryptedLevelLoader read the level list and levels with. */
	static final String LEVEL_KEY = "LEVEL_KEY_PLACEHOLDER";

	public static void main(String[] args) throws Exception {
		// The paths are relative to the working directory, so the script must be started from the
		// project root.
		Path target = Paths.get("src/main/assets/data/res/level");
		Files.createDirectories(target);
		try (DirectoryStream<Path> sources = Files.newDirectoryStream(Paths.get("levels"), "*.json")) {
			for (Path source : sources) {
				// Every ".json" in the name is removed, not only the suffix. Only "levelpack" gets
				// the pack key; every other file gets the level key.
				String name = source.getFileName().toString().replace(".json", "");
				// A bare "DES" takes the provider's default mode and padding, and the game's
				// loaders have to decrypt with the same ones.
				Cipher cipher = Cipher.getInstance("DES");
				String key = name.equals("levelpack") ? PACK_KEY : LEVEL_KEY;
				// DESKeySpec uses only the first 8 bytes of the key and throws on a shorter one.
				// getBytes uses the platform's default charset.
				cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
				// An existing NAME.dat is overwritten.
				Files.write(target.resolve(name + ".dat"), cipher.doFinal(Files.readAllBytes(source)));
			}
		}
	}
}
