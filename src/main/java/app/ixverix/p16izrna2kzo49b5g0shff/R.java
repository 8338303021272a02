package app.ixverix.p16izrna2kzo49b5g0shff;

/** AAPT-generated resource constants. Do not edit. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f050035;
  }

  public static final class drawable {
    private drawable() {}

    public static int cat_beauty = 0x7f070057;
    public static int cat_cooking = 0x7f070058;
    public static int cat_crafts = 0x7f070059;
    public static int cat_experience = 0x7f07005a;
    public static int cat_fashion = 0x7f07005b;
    public static int cat_food = 0x7f07005c;
    public static int cat_fun = 0x7f07005d;
    public static int cat_gardening = 0x7f07005e;
    public static int cat_gift = 0x7f07005f;
    public static int cat_home = 0x7f070060;
    public static int cat_jewelry = 0x7f070061;
    public static int cat_music = 0x7f070062;
    public static int cat_outdoors = 0x7f070063;
    public static int cat_pets = 0x7f070064;
    public static int cat_reading = 0x7f070065;
    public static int cat_tech = 0x7f070066;
    public static int cat_travel = 0x7f070067;
    public static int ic_launcher_foreground = 0x7f07006e;
    public static int who_brother = 0x7f07007f;
    public static int who_dad = 0x7f070080;
    public static int who_daughter = 0x7f070081;
    public static int who_friend = 0x7f070082;
    public static int who_husband = 0x7f070083;
    public static int who_mom = 0x7f070084;
    public static int who_other = 0x7f070085;
    public static int who_sister = 0x7f070086;
    public static int who_son = 0x7f070087;
    public static int who_wife = 0x7f070088;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;
    public static int ic_launcher_round = 0x7f0c0001;
  }

  public static final class style {
    private style() {}

    public static int Theme_RorkApp = 0x7f0e010e;
  }

  public static final class xml {
    private xml() {}

    public static int update_paths = 0x7f100000;
  }
}
