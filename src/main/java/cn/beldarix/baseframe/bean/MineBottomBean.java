package cn.beldarix.baseframe.bean;

/**
 * One entry of a settings style menu: its title, icon and the activity it opens (null opens
 * nothing).
 */
public class MineBottomBean {

    private int imgResource;
    private String name;
    private Class<?> className;

    public MineBottomBean(int imgResource, String name, Class<?> className) {
        this.imgResource = imgResource;
        this.name = name;
        this.className = className;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getClassName() {
        return className;
    }

    public void setClassName(Class<?> className) {
        this.className = className;
    }
}
