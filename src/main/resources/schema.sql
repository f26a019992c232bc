-- Tables the code queries (H2 in Oracle mode), and the first rows. Run on every new connection:
-- it creates what is missing and adds the first rows only to empty tables.
create table if not exists xt_dm (dm varchar(10));
create table if not exists wjxx (xh int, scsj date, wjm varchar(200), wjlx varchar(20), bz varchar(200),
    xmbh varchar(50), wjzl varchar(2));
create table if not exists tydb_dwxx (dwbh varchar(20), dwmc varchar(100), sjdwbh varchar(20), sfzx varchar(1));
create table if not exists base_xt_dwxx (dw_id int, dwbh varchar(20), dwmc varchar(100), sjdwbh varchar(20));
create table if not exists yxjk_user (user_id int, login_name varchar(50), user_name varchar(50), role varchar(2),
    dept_id int, off_date date);
create table if not exists xt_ryqx (user_id int, jsbh varchar(20), yijcd varchar(50), erjcd varchar(50),
    sanjcd varchar(50));
create table if not exists xt_jsxx (jsbh varchar(20), jsmc varchar(50), sfzx varchar(1));
create table if not exists xt_jsqx (jsbh varchar(20), yijcd varchar(50), erjcd varchar(50), sanjcd varchar(50),
    lcmbbh varchar(20), bzbh varchar(20));
create table if not exists xt_lcmbxx (lcmbbh varchar(20), lcmbmc varchar(100), sfzx varchar(1));
create table if not exists xt_lcmbbz (lcmbbh varchar(20), bzbh varchar(20), bzmc varchar(100), bzxh int,
    sfzx varchar(1), tjbds varchar(100));
create table if not exists xt_userlogin_log (user_id int, login_time timestamp, logoff_time timestamp);

insert into xt_dm select '1' from dual where not exists (select 1 from xt_dm);
insert into base_xt_dwxx select * from (values (1, 'sh', '省公司', cast(null as varchar(20))), (2, 'jn', '济南供电公司', 'sh'))
    where not exists (select 1 from base_xt_dwxx);
insert into tydb_dwxx select * from (values ('sh', '省公司', cast(null as varchar(20)), '0'), ('jn', '济南供电公司', 'sh', '0'))
    where not exists (select 1 from tydb_dwxx);
-- admin: role 9, every module; zhang: the module query.dw only; li: no rights
insert into yxjk_user select * from (values (1, 'admin', '管理员', '9', 1, cast(null as date)),
    (2, 'zhang', '张三', '0', 2, cast(null as date)), (3, 'li', '李四', '0', 2, cast(null as date)))
    where not exists (select 1 from yxjk_user);
insert into xt_ryqx select * from (values (2, cast(null as varchar(20)), 'query', 'dw', cast(null as varchar(50))))
    where not exists (select 1 from xt_ryqx);
