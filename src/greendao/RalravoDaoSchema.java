import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

/**
 * Generates the greenDAO entities and DAOs of the local database at build time.
 * Argument: the output source folder.
 */
public class RalravoDaoSchema {
    public static void main(String[] args) throws Exception {
        String outDir = args[0];
        new File(outDir).mkdirs(); // the generator refuses a missing directory

        Schema schema = new Schema(1, "com.gadgetsoftware.android.database.model");

        // The ARS settings of one module; its id is the module's id.
        Entity ars = schema.addEntity("ARS");
        ars.addStringProperty("id").primaryKey();
        ars.addBooleanProperty("playlistEnabled").notNull();
        ars.addBooleanProperty("iconEnabled");

        Entity module = schema.addEntity("Module");
        module.addStringProperty("id").primaryKey();
        module.addStringProperty("appId").index();
        module.addStringProperty("title");
        Property arsId = module.addStringProperty("arsId").getProperty();
        module.addToOne(ars, arsId, "ARS");

        Entity image = schema.addEntity("ImageContent");
        image.addIdProperty();
        image.addIntProperty("version").notNull();

        // Top-level rows carry their module's id, child rows their parent ATOM's id.
        Entity atom = schema.addEntity("ATOM");
        atom.addIdProperty();
        atom.addStringProperty("title");
        atom.addStringProperty("summary");
        atom.addBooleanProperty("isCategory").notNull();
        atom.addDateProperty("createdOn");
        atom.addStringProperty("atommoduleId").index();
        atom.addLongProperty("atomId").index();
        Property imageId = atom.addLongProperty("imageContentId").getProperty();
        atom.addToOne(image, imageId, "imageContent");

        new DaoGenerator().generateAll(schema, outDir);
    }
}
