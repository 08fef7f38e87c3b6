package app.config;

/**
 * 远程配置源 URL 配置。
 *
 * - app_startup_notice_utf8.json - 启动公告
 * - domain_config_utf8.json      - 域名配置（多个地址）
 */
public class AppConfigUrls {

    /** 启动公告配置 URL */
    public String appStartupNoticeUrl =
            "https://www.config-primary.example/resources/vtools/app_startup_notice_utf8.json";

    /** 域名配置 URL（多个地址） */
    public String[] domainConfigUrls = {
            "https://www.config-primary.example/resources/vtools/domain_config_utf8.json",
            "https://www.config-mirror-one.example/resources/vtools/domain_config_utf8.json",
            "https://www.config-mirror-two.example/resources/vtools/domain_config_utf8.json",
    };
}
